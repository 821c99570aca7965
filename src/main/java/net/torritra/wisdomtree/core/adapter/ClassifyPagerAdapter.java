package net.torritra.wisdomtree.core.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import net.torritra.wisdomtree.core.frg.ScrollAbleFragment;

/**
 * 智慧号主页按分类分页：每页一个列表 Fragment，标题为分类名。
 */
public class ClassifyPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final List<String> titles;

    public ClassifyPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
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
    public CharSequence getPageTitle(int position) {
        return position < titles.size() ? titles.get(position) : "";
    }

    /**
     * 第 position 页的列表，越界时为 null
     */
    public ScrollAbleFragment getFragment(int position) {
        if (position < 0 || position >= fragments.size()) {
            return null;
        }
        return (ScrollAbleFragment) fragments.get(position);
    }
}
