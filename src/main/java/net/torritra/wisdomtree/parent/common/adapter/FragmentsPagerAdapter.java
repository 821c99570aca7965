package net.torritra.wisdomtree.parent.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.j;
import android.support.v4.app.l;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;

/**
 * Pager over a fixed list of fragments; setFragments replaces the list and notifies the pager.
 */
public class FragmentsPagerAdapter extends l {
	private List<Fragment> fragments = new ArrayList<Fragment>();

	public FragmentsPagerAdapter(j fm) {
		super(fm);
	}

	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
		this.c();
	}

	@Override
	public Fragment a(int position) {
		// The position must be below the size of the list that was set.
		return fragments.get(position);
	}

	@Override
	public int b() {
		return ListUtils.size(fragments);
	}

}
