/*
 * Hosts two favorites pages, a GeMyFavoritesFrg and a CollectionCycleFrg, in a NoScrollViewPager
 * that is kept in step with two text tabs and their indicator views. A tab click moves the pager.
 * The page-change listener then restyles the tabs and records the page in currentPage. Opening the
 * screen also sends a browse-tracking event.
 */
package com.torvetia.publicmodule.paradise.frg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.paradise.view.LazyViewPager;
import com.torvetia.publicmodule.paradise.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.frg.GeMyFavoritesFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;

/**
 * 我的收藏
 */
public class MyCollectionFrg extends BaseFrg {
    private TextView tab1Text;
    private TextView tab2Text;

    private View tab1Indicator;
    private View tab2Indicator;

    private NoScrollViewPager viewPager;
    private CollectionPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;

    /**
     * Starts at 0, the first page; onPageSelected ignores a position equal to it, so reselecting
     * the shown page does nothing.
     */
    private int currentPage;

    @Override
    public int contentView() {
        return R.layout.frg_ge_my_favorites;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        initTitleBar(R.string.my_favorites_title, true);

        tab1Text = (TextView) findViewById(R.id.tv_tab1);
        tab2Text = (TextView) findViewById(R.id.tv_tab2);

        tab1Indicator = findViewById(R.id.v_tab1);
        tab2Indicator = findViewById(R.id.v_tab2);

        // The fragment itself is the click listener, and onClick routes both tabs.
        tab1Text.setOnClickListener(this);
        tab2Text.setOnClickListener(this);

        // viewPager
        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        pagerAdapter = new CollectionPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // item 切换时的回调函数
        viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                          int positionOffsetPixels) {

            }

            // This listener is the only caller of selectTab and the only place currentPage
            // changes.
            @Override
            public void onPageSelected(int position) {
                // 判断是否一致
                if (position == currentPage) {
                    return;
                }

                selectTab(position);
                viewPager.setCurrentItem(position);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // List order fixes the page index: index 0 belongs to tab1 and index 1 to tab2, matching
        // onClick and selectTab.
        fragments = new ArrayList<Fragment>();

        GeMyFavoritesFrg tab1 = new GeMyFavoritesFrg();

        fragments.add(tab1);

        fragments.add(new CollectionCycleFrg());

        // Setting the list after setAdapter triggers notifyDataSetChanged, so the pager picks up
        // both pages.
        pagerAdapter.setFragments(fragments);

        SCHelperUtil.getInstance().track_app_browse(mContext, "我的收藏", "", "", "", "");
    }

    /**
     * 页面切换适配器
     */
    public class CollectionPagerAdapter extends FragmentPagerAdapter {

        /**
         * fragment列表
         */
        private List<Fragment> fragments = new ArrayList<Fragment>();


        public CollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Keeps the given list itself rather than a copy and notifies the pager, so getItem
         * indexes straight into the caller's list.
         */
        public void setFragments(List<Fragment> fragments) {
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_tab1) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.tv_tab2) {
            viewPager.setCurrentItem(1);
        }
        // The base-class click handling still runs after the tab handling.
        super.onClick(v);
    }

    /**
     * Only indices 0 and 1 change anything. The selected tab gets color_28d19d text and a visible
     * indicator, and the other gets color_333333 and an invisible indicator that keeps its space.
     */
    private void selectTab(int index) {
        if (index == 0) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_28d19d));
            tab2Text.setTextColor(getResources().getColor(R.color.color_333333));
            tab1Indicator.setVisibility(View.VISIBLE);
            tab2Indicator.setVisibility(View.INVISIBLE);
        } else if (index == 1) {
            tab2Text.setTextColor(getResources().getColor(R.color.color_28d19d));
            tab1Text.setTextColor(getResources().getColor(R.color.color_333333));
            tab1Indicator.setVisibility(View.INVISIBLE);
            tab2Indicator.setVisibility(View.VISIBLE);
        }
    }
}
