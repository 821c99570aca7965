/*
 * Pages between a profile fragment and a child-info fragment under two custom tabs. The order of
 * the fragments list fixes the page indices: 0 is MyProfileFrg and 1 is SetChildInfoFrg.
 * updateTabs, onClick and the right-hand container all rely on those indices. Swipes reach
 * updateTabs through onPageSelected, and tab taps just move the pager, so both routes end in the
 * same tab styling. The right-hand container is visible only on page 1, and tapping it asks the
 * SetChildInfoFrg there to submit.
 */
package com.torvetia.publicmodule.paradise.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.Frg.SetChildInfoFrg;
import com.torvetia.publicmodule.nearby.adapter.FragmentListPagerAdapter;
import com.torvetia.publicmodule.paradise.frg.MyProfileFrg;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;

public class ProfileAct extends BaseFragAct {

    private ViewPager viewPager;
    /**
     * List index equals pager page; the other methods assume index 1 holds the SetChildInfoFrg.
     */
    private List<Fragment> fragments;
    private FragmentListPagerAdapter pagerAdapter;
    private TextView tab1Text, tab2Text;
    private View tab1Indicator, tab2Indicator;
    private ImageView backImage;
    private FrameLayout rightContainer;

    @Override
    public int contentView() {
        return R.layout.act_profile;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tab1Text = (TextView) findViewById(R.id.tv_tab1);
        tab2Text = (TextView) findViewById(R.id.tv_tab2);
        tab1Text.setOnClickListener(this);
        tab2Text.setOnClickListener(this);
        tab1Indicator = findViewById(R.id.v_tab1);
        tab2Indicator = findViewById(R.id.v_tab2);

        rightContainer = (FrameLayout) findViewById(R.id.fl_right);
        rightContainer.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        fragments = new ArrayList<>();
        MyProfileFrg myProfileFrg = new MyProfileFrg();
        fragments.add(myProfileFrg);
        SetChildInfoFrg setChildInfoFrg = new SetChildInfoFrg();
        setChildInfoFrg.bshowtitle = false;
        fragments.add(setChildInfoFrg);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter receives the list, so getFragment(1) later returns the instance added here.
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), viewPager, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On page 0 the right container becomes INVISIBLE, not GONE, so it keeps its place
                // in the header layout.
                if (position == 0) {
                    updateTabs(position);
                    rightContainer.setVisibility(View.INVISIBLE);
                } else {
                    updateTabs(position);
                    rightContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(0);

        backImage = (ImageView) findViewById(R.id.iv_circle_back);
        backImage.setOnClickListener(this);
        backImage.setVisibility(View.VISIBLE);
    }

    /**
     * Position 0 highlights tab 1; any other position highlights tab 2 and swaps the indicators.
     */
    private void updateTabs(int position) {
        if (position == 0) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_28d19d));
            tab2Text.setTextColor(getResources().getColor(R.color.color_666666));
            tab1Indicator.setVisibility(View.VISIBLE);
            tab2Indicator.setVisibility(View.INVISIBLE);
        } else {
            tab2Text.setTextColor(getResources().getColor(R.color.color_28d19d));
            tab1Text.setTextColor(getResources().getColor(R.color.color_666666));
            tab1Indicator.setVisibility(View.INVISIBLE);
            tab2Indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.tv_tab1) {
            viewPager.setCurrentItem(0);
        } else if (viewId == R.id.tv_tab2) {
            // The stats event fires only when tab 2 is tapped, not when the user swipes to it.
            StatReporter.getInstance().checkEmpty("zP_5.1.tab2");
            viewPager.setCurrentItem(1);
        } else if (viewId == R.id.iv_circle_back) {
            finish();
        } else if (viewId == R.id.fl_right) {
            // Index 1 is the SetChildInfoFrg added in onCreate. The instanceof check also skips
            // the submit if the adapter returns null there.
            Fragment fragment = pagerAdapter.getFragment(1);
            if (fragment instanceof SetChildInfoFrg) {
                SetChildInfoFrg frg = (SetChildInfoFrg) fragment;
                frg.buildSubmit();
            }
        }
    }
}
