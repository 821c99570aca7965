/*
 * Exposes the pager's fragments by index through its own reference to the list given to the base
 * constructor, whose field is private; an out-of-range index throws from List.get.
 */
package com.torvetia.publicmodule.nearby.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import java.util.List;

public class FragmentListPagerAdapter extends BaseFragmentPagerAdapter {

    private List<Fragment> fragmentList;

    public FragmentListPagerAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> fragmentList) {
        super(fm, viewPager, fragmentList);
        this.fragmentList = fragmentList;
    }

    public Fragment getFragment(int position) {
        return fragmentList.get(position);
    }
}
