/*
 * Supplies a ViewPager with its pages from a replaceable list of fragments. The page count is
 * taken from the size of that list.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;

public class FragmentsPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments = new ArrayList<Fragment>();

	public FragmentsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setFragments(List<Fragment> fragments) {
		// The caller's list is kept by reference, not copied. notifyDataSetChanged makes the pager
		// read the count again.
		this.fragments = fragments;
		this.notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return ListUtils.size(fragments);
	}

}
