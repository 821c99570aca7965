/*
 * Feeds a FragmentPagerAdapter from a fixed list, where page i is fragments.get(i) and the page
 * count is the list size.
 */
package com.torvetia.publicmodule.diary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class DiaryFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference and not copied, so the caller's list and this adapter share one list. It
     * is never null after construction.
     */
    private ArrayList<Fragment> fragments;

    public DiaryFragmentAdapter(FragmentManager fm,
                                ArrayList<Fragment> fragments) {
        super(fm);
        // A null argument becomes an empty list, which gives a count of 0 instead of a
        // NullPointerException.
        if (fragments == null) {
            this.fragments = new ArrayList<>();
        } else {
            this.fragments = fragments;
        }
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
