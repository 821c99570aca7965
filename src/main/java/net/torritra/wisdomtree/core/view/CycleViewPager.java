/*
 * Makes a ViewPager loop by padding the caller's adapter with a copy of its last page before the
 * first and a copy of its first page after the last, then jumping from a padding page to its real
 * twin once scrolling stops. setAdapter wraps the adapter, installs the page-change wrapper and
 * starts on position 1, the first real page. Listeners get positions shifted back by one so they
 * see the inner adapter's numbering, and padding pages are not reported as selected.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动滚动循环滚动的viewPager
 *
 */
public class CycleViewPager extends ViewPager
{
	/**
	 * Last position selected on the padded adapter; set by the page-change wrapper and advanced by
	 * the auto-scroll handler.
	 */
	private int currentPosition;

	/**
	 * Static, so it is shared by every instance; resetAutoScroll only sets it.
	 */
	public static boolean autoScrollEnabled = false;
	public OnPagerChangeListener pagerChangeListener;
	/**
	 * Each message with what 100 moves one page forward and queues the next one 4000 ms later;
	 * touches remove queued messages.
	 */
	private Handler autoScrollHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			setCurrentItem(++currentPosition);
			autoScrollHandler.sendEmptyMessageDelayed(100, 4000);
		}
	};
	/**
	 * Installed by setAdapter, so the wrapper always has a non-null inner listener.
	 */
	public OnPageChangeListener pageChangeListener = new SimpleOnPageChangeListener();

	public CycleViewPager(Context context)
	{
		super(context);

	}

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener)
	{
		// Every listener is wrapped so it receives inner-adapter positions and padding pages stay
		// hidden.
		super.setOnPageChangeListener(new WrappedPageChangeListener(listener));
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		boolean flag = false;
		try {
			// Any exception from ViewPager's handling is swallowed and treated as not
			// intercepting.
			flag = super.onInterceptTouchEvent(event);
		} catch (Exception e) {
		}

		return flag;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean flag = false;
		try {
			switch (MotionEventCompat.getActionMasked(event))
			{
				case MotionEvent.ACTION_DOWN:
					// Touching down or dragging removes queued auto-scroll messages so the pager
					// does not move under the finger.
					autoScrollHandler.removeMessages(100);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:

					resetAutoScroll();
					break;
				case MotionEvent.ACTION_MOVE:
					autoScrollHandler.removeMessages(100);
					break;
			}
			flag = super.onTouchEvent(event);
		} catch (Exception e) {
		}

		return flag;
	}

	@Override
	public void setAdapter(PagerAdapter adapter)
	{
		// The wrapper listener is installed before the adapter so the first selection is
		// translated; position 1 is the first real page.
		setOnPageChangeListener(pageChangeListener);
		super.setAdapter(new LoopPagerAdapter(adapter));
		setCurrentItem(1, false);
		resetAutoScroll();
	}

	public void resetAutoScroll()
	{
		autoScrollEnabled = true;
	}


	public void setOnPagerChangeListener(OnPagerChangeListener listener)
	{
		pagerChangeListener = listener;
	}


	public class WrappedPageChangeListener implements OnPageChangeListener
	{
		private OnPageChangeListener listener;


		public WrappedPageChangeListener(OnPageChangeListener listener)
		{
			this.listener = listener;
		}


		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			if (listener != null)
			{
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}


		@Override
		public void onPageSelected(int position)
		{
			currentPosition = position;
			// Padding pages are not reported; the jump in onPageScrollStateChanged then selects
			// the real page, which is.
			if (position == 0 || position == getAdapter().getCount() - 1)
			{
				return;
			}
			if (listener != null)
			{
				listener.onPageSelected(position - 1);
			}
			System.out.println("position-------" + position);
			if (pagerChangeListener != null)
			{
				pagerChangeListener.onPagerSelected(position - 1);
			}

		}


		@Override
		public void onPageScrollStateChanged(int state)
		{
			// 界面已经选择好了
			if (state == ViewPager.SCROLL_STATE_IDLE)
			{
				// 跳哪，跳真实的位置，循环播放
				if (currentPosition == getAdapter().getCount() - 1)
				{
					// With three inner pages the count is 5: resting on 4 jumps to 1 and resting
					// on 0 jumps to 3, both without animation.
					setCurrentItem(1, false);
				}
				else if (currentPosition == 0)
				{
					setCurrentItem(getAdapter().getCount() - 2, false);
				}

				// Only the idle state is forwarded to the wrapped listener.
				if (listener != null)
				{
					listener.onPageScrollStateChanged(state);
				}
			}
		}
	}

	public class LoopPagerAdapter extends PagerAdapter
	{
		private PagerAdapter wrappedAdapter;


		public LoopPagerAdapter(PagerAdapter adapter)
		{
			wrappedAdapter = adapter;
		}


		@Override
		public int getCount()
		{
			// 首尾各多一页，用于循环切换
			int innerCount = wrappedAdapter.getCount();
			// An empty inner adapter gives no pages here, so no padding pages are requested.
			return innerCount == 0 ? 0 : innerCount + 2;
		}


		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}


		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// 从最后一张切换到第一张
			if (position == getCount() - 1)
			{
				// With three inner pages, outer 4 maps to inner 0, outer 0 to inner 2, and outer 1
				// to 3 to inner 0 to 2.
				position = 0;
			}
			else if (position == 0)
			{
				position = wrappedAdapter.getCount() - 1;
			}
			else
			{
				position = position - 1;
			}
			return wrappedAdapter.instantiateItem(container, position);
		}


		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// The outer position is passed to the inner adapter unchanged.
			wrappedAdapter.destroyItem(container, position, object);
		}
	}

	// 滚动监听器
	public static interface OnPagerChangeListener
	{
		/**
		 * Receives the inner-adapter index of each selected real page.
		 */
		public void onPagerSelected(int position);
	}

}
