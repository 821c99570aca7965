/*
 * Shows a grid clipped to showRowNum rows and animates its height open to all rows and back.
 * onMeasure forces an exact height of the padding, plus itemHeight for each shown row, plus
 * extraHeight. expand and collapse animate extraHeight between 0 and the hidden rows' height,
 * rotate an arrow view and request a layout on every frame. Touch dispatch swallows moves and
 * turns a release over a different item into a cancel.
 */
package net.torritra.wisdomtree.parent.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class ExpandGridView extends GridView {
    private boolean expanded;
    private boolean canExpand;
    private int pressedPosition;
    /**
     * Height of the first child, used as every row's height.
     */
    private int itemHeight;
    /**
     * Rows beyond showRowNum; this is zero or negative when all items fit in the shown rows.
     */
    private int extraRows;
    private int showRowNum = 1;
    private int animDuration = 200;
    private int extraHeight = 0;

    private View arrowView;

    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setShowRowNum(int showRowNum) {
        this.showRowNum = showRowNum;
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            // 更新总行数
            updateRowCount();
            // 计算并保存itemHeight
            if (itemHeight <= 0 || expandAnimator == null ||
                    !expandAnimator.isRunning()) {
                measureChild(getChildAt(0), widthMeasureSpec, heightMeasureSpec);
                itemHeight = getChildAt(0).getMeasuredHeight();
            }

            int pTop = getPaddingTop();
            int pBottom = getPaddingBottom();
            // Example: padding 8 and 8, itemHeight 100, showRowNum 1 and extraHeight 0 give
            // exactly 216 px. Halfway through opening two extra rows, extraHeight is 100 and the
            // height is 316.
            int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    pTop + itemHeight * showRowNum + pBottom + extraHeight,
                    MeasureSpec.EXACTLY
            );
            super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter != null) updateRowCount();
        super.setAdapter(adapter);
    }

    private void updateRowCount() {
        // Ceiling division gives the total rows. 7 items in 3 columns give (7+2)/3 = 3 rows, so
        // with showRowNum 1 extraRows is 2 and canExpand is true. 3 items give 1 row, extraRows 0
        // and canExpand false.
        extraRows = (getCount() + getNumColumns() - 1) / getNumColumns() - showRowNum;
        canExpand = (getCount() + getNumColumns() - 1) / getNumColumns() > showRowNum;
    }

    ValueAnimator expandAnimator;

    public void expand() {
        // Also ignored when all rows already fit. toggleExpand must have set arrowView before this
        // runs, because every frame rotates it.
        if (expanded || !canExpand || (expandAnimator != null &&
                expandAnimator.isRunning())) return;
        expandAnimator = ValueAnimator.ofFloat(0, 1);
        expandAnimator.setDuration(animDuration);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int maxHeight = itemHeight * extraRows;
                extraHeight = (int) (maxHeight * value);
                arrowView.setRotation(value * 180);
                // The final frame yields exactly 1, so expanded is set only once the grid is fully
                // open.
                if (value == 1) expanded = true;
                requestLayout();
            }
        });
        expandAnimator.start();
    }

    public void collapse() {
        if (!expanded || !canExpand || (expandAnimator != null &&
                expandAnimator.isRunning())) return;
        expanded = false;
        expandAnimator = ValueAnimator.ofFloat(1, 0);
        expandAnimator.setDuration(animDuration);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int maxHeight = itemHeight * extraRows;
                extraHeight = (int) (maxHeight * value);
                // Rotation runs from 180 to 360 degrees rather than back to 0, so the arrow keeps
                // turning the same way and ends looking as it did at 0.
                arrowView.setRotation((2 - value) * 180);
                requestLayout();
            }
        });
        expandAnimator.start();
    }

    public void toggleExpand(int index) {
        // The arrow is looked up only once, from the visible child at index, or from that child's
        // first child when it is a non-empty ViewGroup; later indices are ignored.
        if (arrowView == null && index > -1 && index < getChildCount()) {
            View view = getChildAt(index);
            arrowView = getChildAt(index);
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
                arrowView = ((ViewGroup) view).getChildAt(0);
            }
        }
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops frames from calling requestLayout or rotating the arrow after detach, and clearing
        // the field lets the next expand or collapse build a fresh animator.
        if (expandAnimator != null) {
            expandAnimator.cancel();
            expandAnimator.removeAllUpdateListeners();
            expandAnimator.removeAllListeners();
            expandAnimator = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked() & MotionEvent.ACTION_MASK;
        boolean dispatch = true;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Item under the press, compared against the item under the release.
                pressedPosition = this.pointToPosition((int) (event.getX()), (int) (event.getY()));
                return super.dispatchTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                // 移动事件直接消费，不向下分发
                return dispatch;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int position = this.pointToPosition((int) (event.getX()), (int) (event.getY()));
                // A release over a different item from the pressed one clears the pressed state
                // and reaches the list only as a cancel, so no item click fires.
                if (position != pressedPosition) {
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    this.setPressed(false);
                    this.invalidate();
                    return dispatch;
                }
                // The release is over the pressed item, so the event passes normally and the grid
                // can fire its item click.
                return super.dispatchTouchEvent(event);
            default:
                return super.dispatchTouchEvent(event);
        }
    }
}
