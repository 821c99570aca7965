package net.torritra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 可左滑的列表：行布局里超出行宽的部分（通常是右侧的删除按钮）在左滑时露出来。
 * 滑过一半松手则停在展开位置，否则收回；同一时间只展开一行。
 */
public class SwipeListView extends ListView {

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;
    private View touchedRow;
    private View openedRow;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** 行内容超出行宽的像素数，即能左滑的最大距离 */
    private static int maxSwipe(View row) {
        if (!(row instanceof ViewGroup)) {
            return 0;
        }
        ViewGroup group = (ViewGroup) row;
        int right = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View c = group.getChildAt(i);
            if (c.getVisibility() != GONE) {
                right = Math.max(right, c.getRight());
            }
        }
        return Math.max(0, right - row.getWidth());
    }

    private View rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        return position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchedRow = rowAt(downX, downY);
                if (openedRow != null && openedRow != touchedRow) {
                    openedRow.scrollTo(0, 0);
                    openedRow = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                        && maxSwipe(touchedRow) > 0) {
                    swiping = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping || touchedRow == null) {
            return super.onTouchEvent(ev);
        }
        int max = maxSwipe(touchedRow);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int base = touchedRow == openedRow ? max : 0;
                int x = (int) (base + downX - ev.getX());
                touchedRow.scrollTo(Math.max(0, Math.min(max, x)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchedRow.getScrollX() > max / 2) {
                    touchedRow.scrollTo(max, 0);
                    openedRow = touchedRow;
                } else {
                    touchedRow.scrollTo(0, 0);
                    if (openedRow == touchedRow) {
                        openedRow = null;
                    }
                }
                swiping = false;
                return true;
            default:
                return true;
        }
    }
}
