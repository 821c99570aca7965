package net.torritra.wisdomtree.core.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.List;

import net.torritra.wisdomtree.core.frg.CookFragment;

/**
 * 食谱按天分页，每天一个 CookFragment（列表变化后重建全部页面）。
 */
public class CookPagerAdapter extends FragmentStatePagerAdapter {
    private final List<CookFragment> fragments;

    public CookPagerAdapter(FragmentManager fm, List<CookFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
