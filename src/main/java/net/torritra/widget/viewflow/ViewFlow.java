package net.torritra.widget.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 横向翻页容器（表情面板等）：适配器的每一项是一页，左右滑动翻页，翻页后通知 CircleFlowIndicator。
 */
public class ViewFlow extends AdapterView<Adapter> {

    private static final int SNAP_VELOCITY = 600;

    private final Scroller scroller;
    private final int touchSlop;
    private Adapter adapter;
    private CircleFlowIndicator indicator;
    private int currentPage;
    private float lastX;
    private float downX;
    private float downY;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        setAdapter(adapter, 0);
    }

    public void setAdapter(Adapter adapter, int initialPosition) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        currentPage = initialPosition;
        populate();
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        this.indicator = indicator;
        indicator.setViewFlow(this);
    }

    int getPageCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void populate() {
        removeAllViewsInLayout();
        int count = getPageCount();
        if (currentPage >= count) {
            currentPage = Math.max(0, count - 1);
        }
        for (int i = 0; i < count; i++) {
            View page = adapter.getView(i, null, this);
            LayoutParams lp = page.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            addViewInLayout(page, -1, lp, true);
        }
        requestLayout();
        scrollTo(currentPage * getWidth(), 0);
        if (indicator != null) {
            indicator.requestLayout();
            indicator.onSwitched(currentPage);
        }
    }

    @Override
    public View getSelectedView() {
        return currentPage < getChildCount() ? getChildAt(currentPage) : null;
    }

    @Override
    public void setSelection(int position) {
        snapTo(position, false);
    }

    @Override
    public int getSelectedItemPosition() {
        return currentPage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                    ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = Math.max(width, child.getMeasuredWidth());
            }
        }
        setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, i * width + width, child.getMeasuredHeight());
        }
        if (changed && scroller.isFinished()) {
            scrollTo(currentPage * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (lastX - ev.getX());
                lastX = ev.getX();
                int max = (getChildCount() - 1) * getWidth();
                scrollTo(Math.max(0, Math.min(max, getScrollX() + delta)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float vx = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                int target;
                if (vx > SNAP_VELOCITY && currentPage > 0) {
                    target = currentPage - 1;
                } else if (vx < -SNAP_VELOCITY && currentPage < getChildCount() - 1) {
                    target = currentPage + 1;
                } else {
                    target = getWidth() == 0 ? currentPage : (getScrollX() + getWidth() / 2) / getWidth();
                }
                snapTo(target, true);
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void snapTo(int page, boolean animate) {
        page = Math.max(0, Math.min(getChildCount() - 1, page));
        if (page < 0) {
            return;
        }
        int dx = page * getWidth() - getScrollX();
        if (animate) {
            scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(400, Math.abs(dx) + 100));
            invalidate();
        } else {
            scrollTo(page * getWidth(), 0);
        }
        if (page != currentPage) {
            currentPage = page;
            if (indicator != null) {
                indicator.onSwitched(page);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
