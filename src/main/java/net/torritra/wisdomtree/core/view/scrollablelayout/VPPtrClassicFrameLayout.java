package net.torritra.wisdomtree.core.view.scrollablelayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 里面有 ViewPager 的下拉刷新布局：横向滑动交给 ViewPager，不触发下拉。
 */
public class VPPtrClassicFrameLayout extends PtrClassicFrameLayout {
    private ViewPager viewPager;
    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean pagerDragging;

    public VPPtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public VPPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (viewPager == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                pagerDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pagerDragging) {
                    float dx = Math.abs(ev.getX() - startX);
                    float dy = Math.abs(ev.getY() - startY);
                    pagerDragging = dx > touchSlop && dx > dy;
                }
                if (pagerDragging) {
                    return dispatchTouchEventSupper(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pagerDragging) {
                    pagerDragging = false;
                    return dispatchTouchEventSupper(ev);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
