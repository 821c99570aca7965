/*
 * Pages a fixed list of fragments in a ViewPager. Each fragment is added to the FragmentManager
 * when first shown, and its root view is placed directly in the pager. The constructor installs
 * this object as both the adapter and the page listener. onPageSelected pauses the page being
 * left, resumes the page shown, and records the new current index.
 */
package net.torritra.wisdomtree.core.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FragmentTabAdapter extends android.support.v4.view.PagerAdapter implements
		ViewPager.OnPageChangeListener {
	private List<Fragment> fragments;

	private android.support.v4.app.FragmentManager fragmentManager;

	private int currentPosition = 0;
	private ViewPager viewPager;

	public FragmentTabAdapter(android.support.v4.app.FragmentManager fragmentManager,
			ViewPager viewPager, List<Fragment> fragments) {
		this.fragments = fragments;
		this.fragmentManager = fragmentManager;
		this.viewPager = viewPager;

		// 默认显示第一页
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the fragment's view, so the page key is compared with the view
		// itself.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(fragments.get(position).getView());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (!fragment.isAdded()) { // 如果未添加，需要先添加，再显示
			android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(fragment, fragment
					.getClass().getSimpleName());
			ft.commitAllowingStateLoss();
			// Runs the add now rather than later, so the fragment has gone through creation before
			// its view is read below.
			fragmentManager.executePendingTransactions();
		}

		// A view that already has a parent is not added again, since addView rejects a child that
		// is already attached.
		if (fragments.get(position).getView().getParent() == null) {
			container.addView(fragments.get(position).getView());// 添加页卡
		}

		return fragments.get(position).getView();// 返回页卡
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// currentPosition starts at 0, so the first selection pauses page 0.
		fragments.get(currentPosition).onPause();// 暂停上一页
		if (fragments.get(position).isAdded()) {
			fragments.get(position).onResume();// 恢复当前页
		}
		currentPosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
