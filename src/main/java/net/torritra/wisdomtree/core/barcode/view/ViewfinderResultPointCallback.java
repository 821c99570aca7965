/*
 * Forwards each candidate point that the ZXing decoder reports through ResultPointCallback to the
 * ViewfinderView given at construction, so the overlay can draw the point.
 */
package net.torritra.wisdomtree.core.barcode.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultPointCallback implements ResultPointCallback {

	private final ViewfinderView viewfinderView;

	public ViewfinderResultPointCallback (ViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	@Override
	public void foundPossibleResultPoint (ResultPoint point) {
		viewfinderView.addPossibleResultPoint(point);
	}
}
