/*
 * Measures a grid whose height can follow its content: on each measure pass it measures the first
 * child of every row and adds up their heights, margins included. If that total is larger than the
 * height in the incoming spec, it sets the measured size itself, with width taken from the spec
 * and height from the total, unless the spec is EXACTLY, which keeps the spec height. Otherwise it
 * lets GridLayoutManager measure as usual. Every row's measurement goes through the shared
 * childSizes buffer, which is overwritten on each call.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class ItemGridLayoutManager extends GridLayoutManager {

    /**
     * Scratch output for measureChild: index 0 gets width plus horizontal margins, index 1 gets
     * height plus vertical margins.
     */
    private int[] childSizes = new int[2];
    /**
     * Kept here so onMeasure can step from one row's first position to the next.
     */
    private int spanCount;

    public ItemGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.spanCount = spanCount;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
                          int heightSpec) {
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        // 累加每一行第一个子项的高度
        int minH = 0, maxH = heightSize;
        // Visits positions 0, spanCount, 2*spanCount and so on; with 7 items and 3 spans that is
        // 0, 3 and 6, giving three rows.
        for (int i = 0; i < getItemCount(); i += spanCount) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSizes);
            minH += childSizes[1];
        }
        if (minH > maxH) {
            int finalHeight = minH;
            // EXACTLY keeps the parent's height; AT_MOST and UNSPECIFIED fall to default and
            // report the summed height.
            switch (heightMode) {
                case View.MeasureSpec.EXACTLY:
                    finalHeight = heightSize;
                    break;

                default:
                    break;
            }
            setMeasuredDimension(widthSize, finalHeight);
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }

    /**
     * Takes a view from the recycler, measures it, writes its margined size into dimensions and
     * hands the view back. An exception is swallowed, so dimensions keeps the previous child's
     * values, and onMeasure then adds that earlier row height again.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] dimensions) {
        try {
            View child = recycler.getViewForPosition(position);
            super.measureChildWithMargins(child, 0, 0);
            if (child == null) {
                return;
            } else {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight() + getDecoratedLeft(child) + getDecoratedRight(child),
                        p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom() + getPaddingBottom() + getDecoratedBottom(child),
                        p.height);
                child.measure(childWidthSpec, childHeightSpec);
                int w = getDecoratedMeasuredWidth(child);
                // Margins are added here because the decorated size covers only the view and its
                // decorations.
                dimensions[0] = w + p.leftMargin + p.rightMargin;
                int h = getDecoratedMeasuredHeight(child);
                dimensions[1] = h + p.topMargin + p.bottomMargin;
                // Returns the view to the recycler so the real layout pass can reuse it.
                recycler.recycleView(child);
            }
        } catch (Exception e) {

        }
    }

}
