package net.torritra.wisdomtree.core.barcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.barcode.camera.CameraManager2;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 */
public final class ViewfinderView extends View {

	/**
	 * Kept from construction so the hint text size and offset can be converted from dip to pixels
	 * on each draw.
	 */
	private final Context context;

	private CameraManager2 cameraManager;

	private Paint paint;

	private Bitmap resultBitmap;

	private final int maskColor;

	private final int resultPointColor;

	private final int transparentColor;

	private List<ResultPoint> possibleResultPoints;

	private List<ResultPoint> lastPossibleResultPoints;

	private int cornerInset;

	/**
	 * Static, so every instance shares the last value set by any constructor.
	 */
	private static int scanLineInset;

	private static int scanLineThickness;

	/**
	 * Current top of the scan line animation in view pixels; advanced 10 pixels per frame.
	 */
	private int scanLineY;

	private int scanLineBottom;

    /**
     * True until the first scan line draw, which then copies the frame's top and bottom into the
     * animation state.
     */
    boolean scanLineInitialized = true;
	
	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView (Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		cornerInset = DensityUtils.dip2px(context, 0);
		scanLineInset = DensityUtils.dip2px(context, 20);
		scanLineThickness = DensityUtils.dip2px(context, 3);
		// Initialize these once for performance rather than calling them every time in onDraw().
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Resources resources = getResources();
		transparentColor = resources.getColor(R.color.color_00000000);
		maskColor = resources.getColor(R.color.color_7f000000);
		resultPointColor = resources.getColor(R.color.color_ffbe16);
		// Points are drawn relative to the frame's top-left corner; the list is swapped for a
		// fresh one on each draw that finds points in it.
		possibleResultPoints = new ArrayList<ResultPoint>(5);
		lastPossibleResultPoints = null;
	}

	public void setCameraManager (CameraManager2 cameraManager) {
		this.cameraManager = cameraManager;
	}

	/**
	 * Draw order matters: the mask and hint go first, then either the result bitmap or the
	 * corners, scan line and points on top.
	 */
	@Override
	public void onDraw (Canvas canvas) {
		if (cameraManager == null) {
			return; // not ready yet, early draw before done configuring
		}
		// A null frame means the camera has no framing rectangle yet, so nothing is drawn and no
		// further redraw is scheduled.
		Rect frame = cameraManager.getFramingRect();
		if (frame == null) {
			return;
		}

		drawMaskAndHint(canvas, frame);
		if (resultBitmap != null) {
			// Draw the result bitmap over the scanning rectangle
			paint.setAlpha(160);
			canvas.drawBitmap(resultBitmap, null, frame, paint);
		} else {
			// Draw the corner markers of the frame
			drawCornerFrame(canvas, frame);
			drawScanLine(canvas, frame);

			// Take the list and swap in a new one, so points added while drawing land in the next
			// frame. Points from this frame are drawn again at half alpha and radius 3 in the next
			// frame, then dropped.
			List<ResultPoint> currentPossible = possibleResultPoints;
			Collection<ResultPoint> currentLast = lastPossibleResultPoints;
			synchronized (currentPossible) {
				if (currentPossible.isEmpty()) {
					lastPossibleResultPoints = null;
				} else {
					possibleResultPoints = new ArrayList<ResultPoint>(5);
					lastPossibleResultPoints = currentPossible;
					paint.setAlpha(255);
					paint.setColor(resultPointColor);
					for (ResultPoint point : currentPossible) {
						canvas.drawCircle(frame.left + point.getX(),
								frame.top + point.getY(), 6.0f, paint);
					}
				}
			}
			if (currentLast != null) {
				paint.setAlpha(127);
				paint.setColor(resultPointColor);
				synchronized (currentLast) {
					for (ResultPoint point : currentLast) {
						canvas.drawCircle(frame.left + point.getX(),
								frame.top + point.getY(), 3.0f, paint);
					}
				}
			}

			// Request another update at the animation interval, but only
			// repaint the framing rect,
			// not the entire viewfinder mask.
			postInvalidateDelayed(10, frame.left, frame.top, frame.right,
					frame.bottom);
		}
	}

	/**
	 * The line's bottom limit is fixed at the first draw, so a later change in frame height does
	 * not move where it wraps. With 10 px steps and a 300 px frame, one sweep takes 30 frames.
	 */
	private void drawScanLine (Canvas canvas, Rect frame) {
		if (scanLineInitialized){
			scanLineInitialized = false;
			scanLineY = frame.top;
			scanLineBottom = frame.bottom;
		}
		scanLineY += 10;
		if (scanLineY >= scanLineBottom) {
			scanLineY = frame.top;
		}

		// The bitmap covers from scanLineInset above the line down to scanLineThickness below it,
		// so the line image is 23 dip tall, and the inset applies at both sides.
		Rect dstRect = new Rect();
		dstRect.left = frame.left + scanLineInset;
		dstRect.right = frame.right - scanLineInset;
		dstRect.top = scanLineY - scanLineInset;
		dstRect.bottom = scanLineY + scanLineThickness;

		// The drawable is looked up and cast on every frame; the resource has to be a
		// BitmapDrawable or the cast throws.
		canvas.drawBitmap(((BitmapDrawable) (getResources()
				.getDrawable(R.drawable.scan_green))).getBitmap(), null,
				dstRect, paint);
	}

	/**
	 * The four rectangles cover everything outside the frame. The right and bottom edges are
	 * offset by 1 so the frame's last row and column stay unmasked.
	 */
	private void drawMaskAndHint (Canvas canvas, Rect frame) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setColor(maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
				paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(DensityUtils.dip2px(context, 14));
		String text = "把二维码放入框中，即可自动扫描";

		// The hint baseline sits 14 dip above the frame top, so it is drawn over the masked area.
		canvas.drawText(
				text,
				frame.left + DensityUtils.dip2px(context, 7),
				frame.top - DensityUtils.dip2px(context, 14),
				textPaint);

	}

	/**
	 * The four corner bitmaps are decoded on each call and recycled once drawn, so none is kept
	 * between frames.
	 */
	private void drawCornerFrame (Canvas canvas, Rect frame) {
		paint.setColor(Color.WHITE);
		paint.setAlpha(255);

		Resources resources = getResources();
		Bitmap cornerTopLeft = BitmapFactory.decodeResource(resources,
				R.drawable.scan_corner_top_left);
		Bitmap cornerTopRight = BitmapFactory.decodeResource(resources,
				R.drawable.scan_corner_top_right);
		Bitmap cornerBottomLeft = BitmapFactory.decodeResource(resources,
				R.drawable.scan_corner_bottom_left);
		Bitmap cornerBottomRight = BitmapFactory.decodeResource(resources,
				R.drawable.scan_corner_bottom_right);

		// Corners
		{
			canvas.drawBitmap(cornerTopLeft, frame.left + cornerInset, frame.top
					+ cornerInset, paint);
			canvas.drawBitmap(cornerTopRight, frame.right - cornerInset
					- cornerTopRight.getWidth(), frame.top + cornerInset, paint);
			// The bottom corners are moved down by 2 pixels past the frame's bottom edge, to match
			// the mask, which leaves frame.bottom unmasked.
			canvas.drawBitmap(cornerBottomLeft, frame.left + cornerInset, frame.bottom
					- cornerInset - cornerBottomLeft.getHeight() + 2, paint);
			canvas.drawBitmap(cornerBottomRight, frame.right - cornerInset
					- cornerBottomRight.getWidth(),
					frame.bottom - cornerInset - cornerBottomRight.getHeight() + 2, paint);

			cornerTopLeft.recycle();
			cornerTopRight.recycle();
			cornerBottomLeft.recycle();
			cornerBottomRight.recycle();
		}
	}

	/**
	 * The field is cleared before the recycle, so a draw never gets a recycled bitmap.
	 */
	public void clearResultBitmap () {
		Bitmap resultBitmapTemp = resultBitmap;
		resultBitmap = null;
		if (null != resultBitmapTemp){
			resultBitmapTemp.recycle();
		}
		invalidate();
	}

	/**
	 * The view keeps this bitmap and recycles it in clearResultBitmap, so the caller must not
	 * recycle it too.
	 */
	public void setResultBitmap (Bitmap bitmap) {
		resultBitmap = bitmap;
		invalidate();
	}

	/**
	 * Add point to list of possible result points
	 * 
	 * @param point
	 *            point to add
	 */
	public void addPossibleResultPoint (ResultPoint point) {
		List<ResultPoint> points = possibleResultPoints;
		// This locks the list object, which onDraw also locks while it swaps and reads the list.
		synchronized (points) {
			points.add(point);
			int size = points.size();
			if (size > 20) {
				// trim it
				points.subList(0, size - 10).clear();
			}
		}
	}

}
