/*
 * A horizontally scrolling adapter view that keeps child views only for items near the visible
 * area and lays them out in a single row. Touch input goes through a GestureDetector: drags change
 * scrollOffset directly, and flings or smoothScrollTo drive a Scroller. Each change requests a
 * layout. onLayout clamps the offset to 0..maxScrollX and turns its change since the last pass
 * into a shift dx. It then recycles children that slide off either edge, fills gaps from the
 * adapter, and positions the remaining children. While the Scroller is running, onLayout posts
 * further layout requests to animate.
 */
package com.torvetia.publicmodule.module.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontalListView extends AdapterView<ListAdapter> {
	// 由于scrollOffset随时可能被修改,在此将scrollOffset变成全局变量
	protected int scrollOffset;
	// 每次onLayout都会对其进行重新定位
	protected int lastOffset;

	/**
	 * Drives flings and smoothScrollTo; onLayout reads its current x into scrollOffset on every
	 * pass while it is running.
	 */
	protected Scroller scroller;

	protected ListAdapter adapter;

	LayoutRequestListener layoutListener;

	public boolean scrollEnabled = true;

	/**
	 * Because this holds the position before the first child, child i maps to adapter position
	 * firstPosition + 1 + i, as the tap handlers compute. fillLeft stops once it drops below 0.
	 */
	private int firstPosition = -1; // 第一个可见item之前的position
	private int nextRightPosition = 0; // 表示现在要向右增加的元素的position
	/**
	 * Stays unbounded until fillRight adds the adapter's last item, so drags past the end are not
	 * clamped before then.
	 */
	private int maxScrollX = Integer.MAX_VALUE; // 最大的滑动距离
	// 第一个子元素left的X坐标,初始值0
	private int leftEdgeX = 0;

	int selectionTop;
	int anchorPosition;

	int scrollState;
	/**
	 * Views that leave either edge are queued here and passed back to adapter.getView as the
	 * convertView. poll returns null when the queue is empty, so the adapter then builds a new
	 * view.
	 */
	private Queue<View> recycledViews;

	/**
	 * Set by the data observer and consumed once by the next onLayout, which rebuilds the
	 * children.
	 */
	private boolean dataChanged = false;

	// 触摸模式下待跳转的位置
	int pendingSelection = -1;
	int selectionState = 0;
	long anchorItemId = AdapterView.INVALID_ROW_ID;
	boolean hasAnchor = false;
	// The top/bottom padding
	Rect padding = new Rect();

	@ViewDebug.ExportedProperty(category = "list")
	int selectedPosition = AdapterView.INVALID_POSITION;

	long selectedItemId = AdapterView.INVALID_ROW_ID;

	@ViewDebug.ExportedProperty(category = "list")
	int lastSelectedPosition = AdapterView.INVALID_POSITION;

	long lastSelectedItemId = AdapterView.INVALID_ROW_ID;

	private AdapterView.OnItemSelectedListener onItemSelectedListener;

	private AdapterView.OnItemClickListener onItemClickListener;

	private GestureDetector gestureDetector;

	private AdapterView.OnItemLongClickListener onItemLongClickListener;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.recycledViews = new LinkedList<View>();

		// 一些条件的初始化放到该函数中,注意线程安全
		resetState();
	}

	/**
	 * Field initializers run before the constructor body, so gestureListener is already assigned
	 * when the constructor calls this. A fresh Scroller discards any fling in progress.
	 */
	private synchronized void resetState() {
		firstPosition = -1;
		nextRightPosition = 0;
		leftEdgeX = 0;
		lastOffset = 0;
		scrollOffset = 0;
		maxScrollX = Integer.MAX_VALUE;
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		this.adapter = adapter;
		if (this.adapter != null)
			this.adapter.registerDataSetObserver(dataSetObserver);
		// 该方法在下面才有,重置各项属性
		reset();
	}

	/**
	 * Unlike the dataChanged path in onLayout, this drops the scroll position as well, so the list
	 * returns to item 0.
	 */
	private synchronized void reset() {
		resetState();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public void setSelection(int position) {
		setSelectionFromTop(position, 0);
	}

	/**
	 * In touch mode the position is only stored as pendingSelection. Otherwise it becomes the
	 * selected position and item id. For any position >= 0, the layout listener is notified before
	 * the layout request. A negative position does nothing beyond the touch-mode store.
	 */
	public void setSelectionFromTop(int position, int top) {
		if (adapter == null) {
			return;
		}

		if (!isInTouchMode()) {
			position = adjustPosition(position, true);
			if (position >= 0) {
				setNextSelectedPositionInt(position);
			}
		} else {
			pendingSelection = position;
		}

		if (position >= 0) {
			selectionState = 4;
			selectionTop = padding.top + top;

			if (hasAnchor) {
				anchorPosition = position;
				anchorItemId = adapter.getItemId(position);
			}

			if (layoutListener != null) {
				layoutListener.onRequest();
			}
			requestLayout();
		}
	}

	// 当前不做调整,直接返回position
	int adjustPosition(int position, boolean allowWrap) {
		return position;
	}

	/**
	 * The anchor follows the selection only when the scroll state is 0, which the shown code never
	 * changes from its default.
	 */
	void setNextSelectedPositionInt(int position) {
		selectedPosition = position;
		selectedItemId = getItemIdAtPosition(position);

		// If we are trying to sync to the selection, update that too
		if (hasAnchor && scrollState == 0 && position >= 0) {
			anchorPosition = position;
			anchorItemId = selectedItemId;
		}
	}

	/**
	 * Called from setSelectionFromTop just before it requests a layout.
	 */
	abstract static class LayoutRequestListener {
		public abstract void onRequest();

	}

	/**
	 * Children without layout params get MATCH_PARENT in both directions. Measuring with AT_MOST
	 * caps each child at this view's current size.
	 */
	private void addAndMeasureView(View aView, int index) {
		ViewGroup.LayoutParams params = aView.getLayoutParams();
		if (null == params) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(aView, index, params, true);
		aView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));

	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (adapter == null) {
			return;
		}

		// Rebuilding starts again from position 0 with lastOffset at 0 and scrollOffset at the old
		// value. This makes dx equal to minus the old offset, so the new children are filled and
		// shifted back to the previous scroll spot.
		if (dataChanged) {
			int oldOffset = lastOffset;
			// 清除之前的数据和子View,保留原来的滑动位置
			resetState();
			removeAllViewsInLayout();
			scrollOffset = oldOffset;
			dataChanged = false;
		}

		if (scroller.computeScrollOffset()) {
			scrollOffset = scroller.getCurrX();
		}

		// Clamping here covers every source of offset change (drag, fling, smoothScrollTo) and
		// stops the Scroller at either end.
		if (scrollOffset <= 0) {
			scrollOffset = 0;
			scroller.forceFinished(true);
		}
		if (scrollOffset >= maxScrollX) {
			scrollOffset = maxScrollX;
			scroller.forceFinished(true);
		}

		// For example, lastOffset 100 and scrollOffset 150 give dx = -50, so every child moves 50
		// px left.
		int dx = lastOffset - scrollOffset;

		// Removal must come before filling, because fillEdges measures the gaps from the first and
		// last remaining children.
		removeOffscreenViews(dx);
		fillEdges(dx);
		layoutChildren(dx);

		// 更新lastOffset的值
		lastOffset = scrollOffset;

		// Check if the scroller is still running. If so, schedule another run
		if (!scroller.isFinished()) {
			// Each animation frame is just another layout pass. The post continues only while the
			// Scroller is still running.
			post(new Runnable() {
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void fillEdges(int dx) {
		View rightChild = getChildAt(getChildCount() - 1);
		int rightEdge = rightChild != null ? rightChild.getRight() : 0;

		// 填充右边的子控件
		fillRight(rightEdge, dx);

		View leftChild = getChildAt(0);
		int leftEdge = leftChild != null ? leftChild.getLeft() : 0;

		// 填充左边的子控件
		fillLeft(leftEdge, dx);
	}

	/**
	 * Items are appended while the right edge, after the shift, is still inside the width. When
	 * the last item is added, maxScrollX becomes lastOffset + rightEdge - width. For example, 0 +
	 * 1200 - 1080 = 120. A row narrower than the view yields 0.
	 */
	private void fillRight(int rightEdge, int dx) {

		while (rightEdge + dx < getWidth() && nextRightPosition < adapter.getCount()) {
			View newRightChild = adapter.getView(nextRightPosition, recycledViews.poll(), this);
			addAndMeasureView(newRightChild, -1);
			rightEdge += newRightChild.getMeasuredWidth();
			if (nextRightPosition == adapter.getCount() - 1) {
				maxScrollX = lastOffset + rightEdge - getWidth();
			}

			if (maxScrollX < 0) {
				maxScrollX = 0;
			}
			nextRightPosition++;
		}
	}

	/**
	 * Items are prepended at index 0 while the first child's shifted left edge is still right of
	 * 0. leftEdgeX moves left by each new child's width so layoutChildren starts at the new first
	 * child.
	 */
	private void fillLeft(int leftEdge, int dx) {

		while (leftEdge + dx > 0 && firstPosition >= 0) {
			View newLeftChild = adapter.getView(firstPosition, recycledViews.poll(), this);
			addAndMeasureView(newLeftChild, 0);
			leftEdge -= newLeftChild.getMeasuredWidth();
			// leftEdgeX代表第一个子View左侧距离父元素左侧的距离
			leftEdgeX -= newLeftChild.getMeasuredWidth();
			firstPosition--;
		}
	}

	/**
	 * A left child whose shifted right edge is at or before 0 is recycled, and leftEdgeX and
	 * firstPosition advance past it. A right child whose shifted left edge is at or beyond the
	 * width is recycled, and nextRightPosition steps back so fillRight can re-add it later.
	 */
	private void removeOffscreenViews(int dx) {
		View leftChild = getChildAt(0);
		while (leftChild != null && leftChild.getRight() + dx <= 0) {
			leftEdgeX += leftChild.getMeasuredWidth();
			recycledViews.offer(leftChild);
			removeViewInLayout(leftChild);
			leftChild = getChildAt(0);
			firstPosition++;
		}

		View rightChild = getChildAt(getChildCount() - 1);
		while (rightChild != null && rightChild.getLeft() + dx >= getWidth()) {
			recycledViews.offer(rightChild);
			removeViewInLayout(rightChild);
			rightChild = getChildAt(getChildCount() - 1);
			nextRightPosition--;
		}
	}

	/**
	 * Children are placed left to right from leftEdgeX, each at the top with its measured size.
	 * The next child starts after this child's width plus its right padding.
	 */
	private void layoutChildren(int dx) {
		if (getChildCount() > 0) {
			this.leftEdgeX += dx;

			int left = leftEdgeX;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				left += child.getPaddingRight() + childWidth;
			}
		}
	}

	/**
	 * startScroll runs from the current offset by the difference. The target is not clamped here;
	 * onLayout clamps it as the animation runs.
	 */
	public synchronized void smoothScrollTo(int x) {
		int dx = x - scrollOffset;
		scroller.startScroll(scrollOffset, 0, dx, 0);
		requestLayout();
	}

	/**
	 * 滚到第 position 项，按首个子项的宽度算偏移（条目等宽）；越界由 onLayout 夹住
	 */
	public void scrollToPosition(int position) {
		View first = getChildAt(0);
		// With no children the width is 0, so any position scrolls to offset 0. For example,
		// position 3 with 120 px items scrolls to 360.
		int itemWidth = first == null ? 0 : first.getMeasuredWidth() + first.getPaddingRight();
		smoothScrollTo(position * itemWidth);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children receive the event first. The gesture detector still sees every event, so drags
		// and flings work even when a child consumes the touch.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= gestureDetector.onTouchEvent(ev);
		return handled;
	}

	protected boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (this) {
			// 以当前的滑动位置作为初始值
			scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
		}

		requestLayout();

		return true;
	}

	protected boolean handleDown(MotionEvent e) {
		// Touching down stops any fling in progress. Returning true lets the detector go on to
		// report scroll and fling for this gesture.
		scroller.forceFinished(true);
		return true;
	}

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return HorizontalListView.this.handleDown(e);

		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			return HorizontalListView.this.handleFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			synchronized (HorizontalListView.this) {
				// A positive distanceX (finger moving left) increases the offset. Any overshoot is
				// clamped in the next onLayout.
				scrollOffset += (int) distanceX;
			}

			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// The first child whose on-screen rectangle contains the tap receives both the click
			// and the selected callbacks.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (isTouchOnView(e, child)) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(HorizontalListView.this, child, firstPosition + 1 + i,
								adapter.getItemId(firstPosition + 1 + i));
					}
					if (onItemSelectedListener != null) {
						onItemSelectedListener.onItemSelected(HorizontalListView.this, child, firstPosition + 1 + i,
								adapter.getItemId(firstPosition + 1 + i));
					}

					break;
				}
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View itemView = getChildAt(i);
				if (isTouchOnView(e, itemView)) {
					if (onItemLongClickListener != null) {
						onItemLongClickListener.onItemLongClick(HorizontalListView.this, itemView,
								firstPosition + 1 + i, adapter.getItemId(i + firstPosition + 1));
					}
					break;
				}
			}
		}

		// Both the view bounds and the event use raw screen coordinates, so scrolling and parent
		// offsets need no conversion.
		private boolean isTouchOnView(MotionEvent event, View view) {
			Rect viewRect = new Rect();
			int[] leftTop = { 0, 0 };
			// 获取View相对于整个屏幕的位置
			view.getLocationOnScreen(leftTop);
			int viewLeft = leftTop[0];
			int viewRight = viewLeft + view.getWidth();
			int viewTop = leftTop[1];
			int viewBottom = viewTop + view.getHeight();

			viewRect.set(viewLeft, viewTop, viewRight, viewBottom);
			return viewRect.contains((int) event.getRawX(), (int) event.getRawY());
		}
	};

	private DataSetObserver dataSetObserver = new DataSetObserver() {
		public void onChanged() {
			synchronized (HorizontalListView.this) {
				// Only a flag is set here. The rebuild happens inside the next onLayout, which
				// keeps the current scroll offset.
				dataChanged = true;
			}

			invalidate();
			requestLayout();
		}

		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	/**
	 * 选中某一项（id 为条目 id）
	 */
	public interface OnItemSelectListener {
		void onItemSelected(Long id, int position);
	}
}
