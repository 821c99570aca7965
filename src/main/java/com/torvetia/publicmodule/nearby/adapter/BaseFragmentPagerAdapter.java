/*
 * Pages through a fixed list of fragments. Each fragment is added to the FragmentManager without a
 * container, and its view is then placed into the ViewPager by hand. The constructor installs this
 * object as the pager's adapter and page-change listener, so constructing it is all a caller does.
 * Pages are keyed by the fragment's root view. On each page change, the previous fragment's
 * onPause and the new fragment's onResume are called directly.
 */
package com.torvetia.publicmodule.nearby.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BaseFragmentPagerAdapter extends PagerAdapter implements
        ViewPager.OnPageChangeListener {

    private List<Fragment> fragmentList;
    private ViewPager viewPager;
    private FragmentManager fm;
    private int currentPosition = 0;

    public BaseFragmentPagerAdapter(FragmentManager fm, ViewPager viewPager,
            List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
        this.fm = fm;
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Only the view is detached and the fragment stays added, so a later instantiateItem
        // re-attaches the same view without a new transaction.
        container.removeView(fragmentList.get(position).getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragmentList.get(position);
        if (!fragment.isAdded()) { // 如果fragment还没有added
            FragmentTransaction ft = fm.beginTransaction();
            // Added with no container and tagged by its simple class name, so two fragments of one
            // class share a tag.
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commit();
            /**
             * 在用FragmentTransaction.commit()方法提交FragmentTransaction对象后
             * 会在进程的主线程中，用异步的方式来执行。 如果想要立即执行这个等待中的操作，就要调用这个方法（只能在主线程中调用）。
             * 要注意的是，所有的回调和相关的行为都会在这个调用中被执行完成，因此要仔细确认这个方法的调用位置。
             */
            fm.executePendingTransactions();
        }

        // A view that is still attached is not added again, since adding a view that already has a
        // parent throws.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView()); // 为viewpager增加布局
        }

        return fragment.getView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // currentPosition starts at 0, so the first change pauses fragment 0; the new fragment is
        // resumed only if it has been added.
        fragmentList.get(currentPosition).onPause();
        if (fragmentList.get(position).isAdded()) {
            fragmentList.get(position).onResume();
        }
        currentPosition = position;
    }
}
