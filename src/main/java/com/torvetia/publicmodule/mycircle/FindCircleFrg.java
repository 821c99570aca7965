package com.torvetia.publicmodule.mycircle;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.adapter.FragmentAdapter;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;

/**
 * 搜索圈子界面
 */
public class FindCircleFrg extends BaseFrg {

	// 返回按钮
	private ImageView backButton;
	private TextView circleTab;
	private TextView userTab;
	private View userTabIndicator;
	private View circleTabIndicator;
	private ViewPager viewPager;

	/**
	 * Starts at 0, matching the ViewPager's initial page; the tabs are only restyled when the
	 * selected page differs.
	 */
	private int currentPage; // 当前标签索引
	private FragmentAdapter pagerAdapter;
	private ArrayList<Fragment> fragments;

	@Override
	public int contentView() {
		return R.layout.frg_find_circle;
	}

	@Override
	public boolean titleBarVisible() {
		return false;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		circleTab = (TextView) findViewById(R.id.tv_tab1);
		userTab = (TextView)findViewById(R.id.tv_tab2);
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);

		circleTab.setOnClickListener(this);
		userTab.setOnClickListener(this);
		circleTabIndicator = findViewById(R.id.v_tab1);
		userTabIndicator = findViewById(R.id.v_tab2);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		pagerAdapter = new FragmentAdapter(getFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/**
			 * This method will be invoked when the current page is scrolled, either
			 * as part of a programmatically initiated smooth scroll or a user
			 * initiated touch scroll.
			 * 
			 * @param position
			 *            Position index of the first page currently being displayed.
			 *            Page position+1 will be visible if positionOffset is
			 *            nonzero.
			 * @param positionOffset
			 *            Value from [0, 1) indicating the offset from the page at
			 *            position.
			 * @param positionOffsetPixels
			 *            Value in pixels indicating the offset from position.
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			/**
			 * This method will be invoked when a new page becomes selected.
			 * Animation is not necessarily complete.
			 * 
			 * @param position
			 *            Position index of the new selected page.
			 */
			@Override
			public void onPageSelected(int position) {
				// Tab clicks call setCurrentItem, which triggers this callback, so the styling
				// lives here for both swipes and clicks.
				if (position != currentPage) {
					updateTabs(position);
					// Updated after updateTabs so that reselecting the same page does no work.
					currentPage = position;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// 填充fragment
		initFragments();
	}

	/**
	 * 填充fragment
	 */
	private void initFragments() {
		// The order is fixed: index 0 is the circle search and index 1 is the user search, and
		// updateTabs, tv_tab1 and tv_tab2 depend on it.
		fragments = new ArrayList<>();
		// 标签1 全部圈子
		Bundle args1 = new Bundle();
		SearchCircleTabFrg tabFrg1 = new SearchCircleTabFrg();
		tabFrg1.setArguments(args1);
		fragments.add(tabFrg1);
		// 标签2 用户
		SearchUserTabFrg tabFrg2 = new SearchUserTabFrg();
		// args2 is never attached to tabFrg2.
		Bundle args2 = new Bundle();
		fragments.add(tabFrg2);
		pagerAdapter.setFragments(fragments);
	}

	private void updateTabs(int position) {
		if (position == 0) {
			if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
				// The same event is also reported in onClick for tv_tab1, so a tab click by a
				// style-2 user reports it twice: once on click and once on page change.
				StatReporter.getInstance().checkEmpty("gP_3.9.1.1");
			}
			circleTab.setTextColor(getResources().getColor(R.color.color_28d19d));
			userTab.setTextColor(getResources().getColor(R.color.color_666666));
			circleTabIndicator.setVisibility(View.VISIBLE);
			userTabIndicator.setVisibility(View.INVISIBLE);
		} else {
			if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
				StatReporter.getInstance().checkEmpty("gP_3.9.1.2");
			}
			userTab.setTextColor(getResources().getColor(R.color.color_28d19d));
			circleTab.setTextColor(getResources().getColor(R.color.color_666666));
			circleTabIndicator.setVisibility(View.INVISIBLE);
			userTabIndicator.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int clickId = v.getId();
		if (clickId == R.id.iv_back) { // 返回
			((Activity)mContext).finish();
		} else if (clickId == R.id.tv_tab1) { // 标签1
			if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
				StatReporter.getInstance().checkEmpty("gP_3.9.1.1");
			}
			viewPager.setCurrentItem(0);
		} else if (clickId == R.id.tv_tab2) { // 标签2
			if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
				StatReporter.getInstance().checkEmpty("gP_3.9.1.2");
			}
			viewPager.setCurrentItem(1);
		}
	}

}
