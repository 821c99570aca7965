/*
 * Shows pages in an endless loop by wrapping the caller's adapter in LoopPagerAdapter, which adds
 * a copy of the last page before the first and a copy of the first after the last.
 * LoopPageListener maps each selection back to a real index and moves a row of indicator dots.
 * When the scroll state changes while the pager rests on a copy, it jumps without animation to the
 * matching real page. setImages builds the inner adapter and stores the CycleListener and duration
 * factor, and setupIndicator fills the dot row. startAutoPlay advances one page per interval from
 * a Timer through the UI thread, and a FactorScroller swapped in by reflection lets page
 * animations be stretched by a factor. Touches stop auto-play on press, restart it on release or
 * cancel, and report short, still taps as item clicks.
 */
package net.torritra.wisdomtree.parent.common.widget;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import net.torritra.widget.DensityUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 轮播器
 */
public class CyclePager<T> extends ViewPager {
    /**
     * bindItemView receives the inner adapter position and onPageChanged the dot index, both
     * counted from 0 over the caller's items.
     */
    public interface CycleListener {

        void bindItemView(View root, int position);

        void onPageChanged(int position);

        void onItemClick(int position);
    }

    /**
     * Used for dp conversion and, in auto-play, cast to Activity to post work to the UI thread, so
     * auto-play needs the pager to be built with an Activity context.
     */
    private Context context;
    private LinearLayout indicatorLayout;
    private int currentIndicator;  // current indicator index, from 0 to n

    public CyclePager(Context context) {
        super(context);

        this.context = context;

        initScroller();
    }

    public CyclePager(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initScroller();
    }

    /**
     * 可调整滚动时长的Scroller
     */
    private FactorScroller scroller = null;

    /**
     * Multiplies every requested scroll duration by a factor; for example, factor 2 turns a 250 ms
     * scroll into 500 ms, with the product truncated to int.
     */
    public class FactorScroller extends Scroller {
        private double mScrollFactor = 1;

        public FactorScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setDurationFactor(double scrollFactor) {
            mScrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
        }
    }

    // 设置滚动时间因子
    private void setScrollDurationFactor(double factor) {
        // scroller stays null when initScroller cannot swap it in, and factor changes then have no
        // effect.
        if (scroller != null) {
            scroller.setDurationFactor(factor);
        }
    }

    /**
     * The listener and scrollDuration stored here are read later by LoopPageListener, which
     * applies scrollDuration as the scroller's multiplier rather than as milliseconds. setAdapter
     * wraps the adapter built here, so this inner adapter only sees positions 0 to items.size()-1.
     */
    public void setImages(final Context context, final ArrayList<T> items, final int resId, final CycleListener listener, final int scrollDuration) {
        this.listener = listener;
        this.scrollDuration = scrollDuration;

        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View v, Object obj) {
                return v == obj;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Every page gets a freshly inflated view filled by bindItemView, and destroyItem
                // removes it again, so no view is reused.
                View v = View.inflate(context, resId, null);
                if (listener != null) {
                    listener.bindItemView(v, position);
                }
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    // 添加指示点，少于两页时隐藏
    public void setupIndicator(Context context, int res_id, LinearLayout indicatorLayout, int size) {
        this.indicatorLayout = indicatorLayout;
        // With fewer than two pages the row is hidden and gets no dots, so onPageSelected finds no
        // children and only updates currentIndicator.
        if (size < 2) {
            indicatorLayout.setVisibility(View.GONE);
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setBackgroundResource(res_id);

                // Only the first dot starts enabled, matching setAdapter's initial move to padded
                // position 1, the first real item.
                if (i == 0) {
                    imageView.setEnabled(true);
                } else {
                    imageView.setEnabled(false);
                }
                LinearLayout.LayoutParams selfLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                selfLayoutParams.rightMargin = DensityUtils.dpToPx(context, 8.0F);
                indicatorLayout.addView(imageView, selfLayoutParams);
            }
        }
    }

    private Timer timer;

    private long autoPlayInterval;
    private boolean autoPlaying;

    public void startAutoPlay(long interval) {
        // Intervals below 1 ms are ignored. Because autoPlayInterval starts at 0, the touch
        // handler's restarts do nothing until a positive interval has been stored here once.
        if (interval < 1) return;

        // record state
        autoPlayInterval = interval;
        autoPlaying = true;

        // getAdapter() is the LoopPagerAdapter here, so subtracting 2 gives the real item count.
        // An adapter must already be set. With fewer than two real items no timer starts, even
        // though autoPlaying is already true.
        if (getAdapter().getCount() - 2 < 2) {
            return;
        }

        // start
        timer = new Timer();

        // Timer runs this task on its own background thread, so the page change is posted to the
        // UI thread.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Moving past the last real item lands on the trailing copy, and
                        // LoopPageListener then jumps back to padded position 1.
                        setCurrentItem(getCurrentItem() + 1);
                    }
                });
            }
        };

        // The first tick comes after one full interval, and later ticks follow at the same period.
        timer.schedule(task, interval, interval);

    }

    public void stopAutoPlay() {
        if (timer != null) {
            timer.cancel();
        }

        // A cancelled Timer cannot schedule again, so the field is cleared and the next
        // startAutoPlay creates a new one.
        timer = null;

        autoPlaying = false;
    }

    private CycleListener listener;

    // always draws pages in reverse order
    public void setPageTransformer(PageTransformer transformer) {
        setPageTransformer(true, transformer);
    }

    private int scrollDuration;

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // This listener does nothing itself; addOnPageChangeListener wraps it in a
        // LoopPageListener, and that is how the loop and indicator logic get installed. Each
        // further setAdapter call adds one more.
        addOnPageChangeListener(new SimpleOnPageChangeListener());
        super.setAdapter(new LoopPagerAdapter(adapter));
        // Position 0 is the copy of the last item, so the pager starts, without animation, on
        // position 1, the first real item.
        setCurrentItem(1, false);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // Every registered listener, the caller's included, is wrapped, so each one runs its own
        // copy of the position mapping and indicator update.
        super.addOnPageChangeListener(new LoopPageListener(listener));
    }

    public class LoopPagerAdapter extends PagerAdapter {

        private PagerAdapter wrappedAdapter;

        public LoopPagerAdapter(PagerAdapter wrappedAdapter) {
            this.wrappedAdapter = wrappedAdapter;
        }

        @Override
        public int getCount() {
            // An empty inner adapter gives no pages, so no padding page asks it for position -1.
            return wrappedAdapter.getCount() == 0 ? 0 : wrappedAdapter.getCount() + 2;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int destinationPosition = position;

            // With 3 inner items the padded count is 5, and positions 0, 1, 2, 3 and 4 ask the
            // inner adapter for 2, 0, 1, 2 and 0.
            if (position == getCount() - 1) {
                destinationPosition = 0;
            } else if (position == 0) {
                destinationPosition = wrappedAdapter.getCount() - 1;
            } else {
                destinationPosition = position - 1;
            }

            return wrappedAdapter.instantiateItem(container, destinationPosition);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The padded position is passed through unchanged; the inner adapter from setImages
            // ignores it and removes the view object.
            wrappedAdapter.destroyItem(container, position, object);
        }
    }

    private float downX;
    private float downY;
    private long downTime;

    public class LoopPageListener implements OnPageChangeListener {

        private OnPageChangeListener delegate;

        public LoopPageListener(OnPageChangeListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (delegate != null) {
                delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        /**
         * Last selected padded position, read by onPageScrollStateChanged to tell whether the
         * pager is resting on a copy.
         */
        private int currentPosition;

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;

            if (delegate != null) {
                delegate.onPageSelected(position);
            }

            // Copies are folded onto the real page they show before a dot is chosen. With 3 items,
            // position 4 becomes 1 and dot 0, position 0 becomes 3 and dot 2, and position 2 stays
            // and gives dot 1.
            if (position == getAdapter().getCount() - 1) {
                position = 1;
            } else if (position == 0) {
                position = getAdapter().getCount() - 2;
            }

            // set the indicator
            View indicatorItem = indicatorLayout == null ? null : indicatorLayout.getChildAt(currentIndicator);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = DensityUtils.dpToPx(context, 8.0F);

            // The old dot, found through currentIndicator, is disabled before the new one is
            // enabled. getChildAt yields null for an index out of range, so a missing row or dot
            // is skipped.
            if (indicatorItem != null) {
                indicatorItem.setLayoutParams(layoutParams);
                indicatorItem.setEnabled(false);
            }

            View currentIndicatorItem = indicatorLayout == null ? null : indicatorLayout.getChildAt(position - 1);
            if (currentIndicatorItem != null) {
                currentIndicatorItem.setLayoutParams(layoutParams);
                currentIndicatorItem.setEnabled(true);
            }

            currentIndicator = position - 1;

            if (listener != null) {
                // Replaces whatever factor was set last, such as the 2 applied on finger release,
                // with the value from setImages; this happens only when a listener exists.
                setScrollDurationFactor(scrollDuration);
                listener.onPageChanged(currentIndicator);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The jump off a copy happens on scroll-state changes rather than on selection, so the
            // slide onto the copy can finish before the pager swaps to the real page.
            if (currentPosition == getAdapter().getCount() - 1) {
                setCurrentItem(1, false);
            } else if (currentPosition == 0) {
                setCurrentItem(getAdapter().getCount() - 2, false);
            }

            if (delegate != null) {
                delegate.onPageScrollStateChanged(state);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN: {
                // Press position and time are kept for tap detection on release, and auto-play
                // stops so the timer cannot move the page under the finger.
                downX = ev.getX();
                downY = ev.getY();

                downTime = SystemClock.uptimeMillis();

                if (autoPlaying) {
                    stopAutoPlay();
                }

                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (!autoPlaying) {
                    startAutoPlay(autoPlayInterval);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Set before the event reaches ViewPager at the end of this method, so the settle
                // scroll started on release takes twice its usual time.
                setScrollDurationFactor(2);

                if (!autoPlaying) {
                    startAutoPlay(autoPlayInterval);
                }

                float upX = ev.getX();
                float upY = ev.getY();

                long upTime = SystemClock.uptimeMillis();

                // A tap moves under 15 px on both axes within 500 ms; for example, down at
                // (100,50) and up at (110,58) after 300 ms counts, but a 20 px drift does not. The
                // padded current item minus 1 is reported as the real index.
                if (Math.abs(upX - downX) < 15 && Math.abs(upY - downY) < 15 && upTime - downTime < 500) {
                    if (listener != null) {
                        listener.onItemClick(getCurrentItem() - 1);
                    }
                }

                break;
            }
        }

        return super.onTouchEvent(ev);
    }

    private void initScroller() {
        // Reads two private ViewPager fields by name, one holding the scroller and one a static
        // interpolator. Any failure is swallowed, which leaves the default scroller in place and
        // this class's scroller null.
        try {
            // swap in a scroller whose duration can be scaled
            Field scrollerField = ViewPager.class.getDeclaredField("m");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("d");
            interpolatorField.setAccessible(true);

            scroller = new FactorScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {

        }
    }

}
