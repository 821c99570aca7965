/*
 * A ViewPager whose swiping can be switched off. When scanScroll is false, both touch handlers
 * return false, so the pager neither intercepts nor consumes touches. Exceptions thrown by the
 * superclass's touch handling are printed and reported as unhandled instead of propagating.
 * setCurrentItem still changes pages from code.
 */
package com.torvetia.publicmodule.module.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页导航
 */
public class IndexViewPager extends ViewPager {

	private boolean scanScroll = true;

	public IndexViewPager(Context context) {
		super(context);
	}

	public IndexViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScanScroll(boolean isScroll) {
		this.scanScroll = isScroll;
	}

	@Override
	public void scrollTo(int arg0, int arg1) {
		super.scrollTo(arg0, arg1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean flag = false;
		if (scanScroll) {
			try {
				flag = super.onTouchEvent(ev);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return flag;
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean flag = false;
		if (scanScroll) {
			try {
				flag = super.onInterceptTouchEvent(ev);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return flag;
	}
}
