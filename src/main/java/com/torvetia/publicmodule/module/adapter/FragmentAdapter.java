/*
 * Feeds a fragment pager from a list that callers swap out whole through setFragments, which makes
 * every page rebuild.
 */
package com.torvetia.publicmodule.module.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.torritra.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments = new ArrayList<Fragment>();
	
	public FragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setFragments(List<Fragment> fragments){
		this.fragments = fragments;
		notifyDataSetChanged();
	}
	
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return ListUtils.getSize(fragments);
	}

	@Override
	public long getItemId(int position) {
		// The identity hash gives each fragment instance its own id, so a new instance at an old
		// position is not mistaken for the cached one.
		return System.identityHashCode(fragments.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
