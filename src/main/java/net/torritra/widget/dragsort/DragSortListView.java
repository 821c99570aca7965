package net.torritra.widget.dragsort;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可拖动排序的列表。拖动由 DragSortController（按住拖动手柄）发起：被拖的行隐藏，
 * 由 FloatViewManager 生成的浮动视图跟随手指；松手时把 (原位置, 新位置) 交给 DropListener。
 * 适配器实现了 DropListener 时自动作为放下的回调。
 */
public class DragSortListView extends ListView {

    /** 生成/销毁跟随手指的浮动视图 */
    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDestroyFloatView(View floatView);
    }

    /** 放下时回调：把 from 处的数据移到 to */
    public interface DropListener {
        void drop(int from, int to);
    }

    private FloatViewManager floatViewManager;
    private DropListener dropListener;
    private View floatView;
    private View hiddenRow;
    private int dragFrom = -1;
    private int floatTop;
    private int touchOffsetY;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFloatViewManager(FloatViewManager manager) {
        this.floatViewManager = manager;
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof DropListener) {
            dropListener = (DropListener) adapter;
        }
    }

    public boolean isDragging() {
        return floatView != null;
    }

    /**
     * 开始拖动 position 这一行（位置含 header），y 是手指在列表里的纵坐标。
     */
    public boolean startDrag(int position, int y) {
        if (floatViewManager == null || isDragging()) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return false;
        }
        View fv = floatViewManager.onCreateFloatView(position - getHeaderViewsCount());
        if (fv == null) {
            return false;
        }
        fv.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
        fv.layout(0, 0, fv.getMeasuredWidth(), fv.getMeasuredHeight());
        floatView = fv;
        dragFrom = position;
        floatTop = row.getTop();
        touchOffsetY = y - row.getTop();
        hiddenRow = row;
        hiddenRow.setVisibility(INVISIBLE);
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isDragging() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                floatTop = y - touchOffsetY;
                // 拖到边缘时滚动列表
                int edge = getHeight() / 8;
                if (y < edge) {
                    smoothScrollBy(-edge / 2, 0);
                } else if (y > getHeight() - edge) {
                    smoothScrollBy(edge / 2, 0);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                finishDrag(y, true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishDrag(y, false);
                return true;
            default:
                return true;
        }
    }

    private void finishDrag(int y, boolean drop) {
        int to = pointToPosition(getWidth() / 2, Math.max(0, Math.min(getHeight() - 1, y)));
        int first = getHeaderViewsCount();
        int last = getCount() - getFooterViewsCount() - 1;
        if (to == INVALID_POSITION) {
            to = y < 0 ? first : last;
        }
        to = Math.max(first, Math.min(last, to));
        View fv = floatView;
        floatView = null;
        if (hiddenRow != null) {
            hiddenRow.setVisibility(VISIBLE);
            hiddenRow = null;
        }
        if (floatViewManager != null) {
            floatViewManager.onDestroyFloatView(fv);
        }
        if (drop && dropListener != null && to != dragFrom) {
            dropListener.drop(dragFrom - first, to - first);
        }
        dragFrom = -1;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (floatView != null) {
            // 滚动时行视图会被回收复用，始终只隐藏当前显示被拖行的那个视图
            View row = getChildAt(dragFrom - getFirstVisiblePosition());
            if (row != hiddenRow) {
                if (hiddenRow != null) {
                    hiddenRow.setVisibility(VISIBLE);
                }
                hiddenRow = row;
                if (hiddenRow != null) {
                    hiddenRow.setVisibility(INVISIBLE);
                }
            }
        }
        super.dispatchDraw(canvas);
        if (floatView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), floatTop);
            floatView.draw(canvas);
            canvas.restore();
        }
    }
}
