/*
 * Resizes a view to the visible height of its window each time that height changes, for example
 * when a soft keyboard opens or closes. attach registers a global-layout listener. On each layout
 * pass it measures the visible frame and, on a change, writes the height into the view's layout
 * params and requests layout.
 */
package net.torritra.wisdomtree.core.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 全屏手机适配键盘捕获
 * 
 */
public class KeyboardHeightAdjuster {

	/**
	 * Last visible height seen, not the keyboard's own height; it is zero until the first layout
	 * pass.
	 */
	private int keyboardHeight;
	private View contentView;
	private ViewGroup.LayoutParams layoutParams;

	public static void attach(View contentView) {
		// The new object is kept alive only through the listener it registers.
		new KeyboardHeightAdjuster(contentView);
	}

	private KeyboardHeightAdjuster(View contentView) {
		this.contentView = contentView;
		this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				adjustLayoutHeight(computeVisibleHeight());
			}
		});
		layoutParams = this.contentView.getLayoutParams();
	}

	private void adjustLayoutHeight(int visibleHeight) {
		// The first pass only records the height. A later change, such as 1800 then 1000, sets the
		// layout height to 1000.
		if (keyboardHeight == 0 || visibleHeight == keyboardHeight) {
			keyboardHeight = visibleHeight;
		} else {
			layoutParams.height = visibleHeight;
			contentView.requestLayout();
			keyboardHeight = visibleHeight;
		}
	}

	private int computeVisibleHeight() {
		Rect r = new Rect();
		contentView.getWindowVisibleDisplayFrame(r);
		return r.bottom - r.top;
	}
}
