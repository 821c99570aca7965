/*
 * Draws the bitmap from the src attribute cropped to a circle (shape 0, the default) or a rounded
 * rectangle (shape 1). The constructor reads the styled attributes. onMeasure stores the size that
 * onDraw later crops to. Each draw composites the bitmap onto a fresh offscreen bitmap through a
 * PorterDuff SRC_IN mask. Measuring in a non-exact mode and drawing both dereference sourceImage,
 * so a src attribute must be given.
 */
package net.torritra.wisdomtree.parent.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.torritra.wisdomtree.R;

/**
 * 圆形和圆角图片
 */
public class RoundImageView extends View {

	/**
	 * Starts at 10dp in pixels, e.g. 30 px at density 3.0, and is replaced if corner_radius is
	 * set.
	 */
	private int cornerRadius;
	/**
	 * Left at 0 (circle) unless the shape attribute is set.
	 */
	private int shapeType;
	/**
	 * Kept from onMeasure so that onDraw and roundRectCrop can size their output.
	 */
	private int measuredWidth, measuredHeight;
	private Bitmap sourceImage;

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundImageView,
				defStyle, 0);
		// Computed before the loop so that the default still holds when corner_radius is absent.
		cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
				getResources().getDisplayMetrics());
		// Walks only the attributes actually present in the XML or style.
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++)
		{
			int attr = a.getIndex(i);
			switch (attr)
			{
				case R.styleable.RoundImageView_src:
					sourceImage = BitmapFactory.decodeResource(getResources(),
							a.getResourceId(attr, 0));
					break;
				case R.styleable.RoundImageView_shape:
					shapeType = a.getInt(attr, 0);
					break;
				case R.styleable.RoundImageView_corner_radius:
					cornerRadius = a.getDimensionPixelSize(attr, (int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
									getResources().getDisplayMetrics()));
					break;

			}
		}
		a.recycle();
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		if (widthMode == MeasureSpec.EXACTLY)
		{
			measuredWidth = widthSize;
		} else
		{
			// Without an exact width, the view takes the bitmap width plus padding, capped under
			// AT_MOST, e.g. 200 + 10 + 10 with a 180 limit gives 180.
			measuredWidth = getPaddingLeft() + getPaddingRight() + sourceImage.getWidth();
			if (widthMode == MeasureSpec.AT_MOST)
			{
				measuredWidth = Math.min(measuredWidth, widthSize);
			}
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY)
		{
			measuredHeight = heightSize;
		} else
		{
			measuredHeight = getPaddingTop() + getPaddingBottom() + sourceImage.getHeight();
			if (heightMode == MeasureSpec.AT_MOST)
			{
				measuredHeight = Math.min(measuredHeight, heightSize);
			}
		}
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
    protected void onDraw(Canvas canvas) {
		// Shape values other than 0 and 1 draw nothing.
		switch (shapeType)
		{
			case 0:
				// The diameter is the smaller measured side, e.g. 300x200 gives 200. sourceImage
				// is replaced by a square copy scaled to that size.
				int radis = Math.min(measuredWidth, measuredHeight);
				sourceImage = Bitmap.createScaledBitmap(sourceImage, radis, radis, false);
				canvas.drawBitmap(circleCrop(sourceImage, radis), 0, 0, null);
				break;
			case 1:
				canvas.drawBitmap(roundRectCrop(sourceImage), 0, 0, null);
				break;
		}
	}

	private Bitmap circleCrop(Bitmap sourceBitmap, int radis)
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap output = Bitmap.createBitmap(radis, radis, Bitmap.Config.ARGB_8888);
		// The circle is drawn first as the destination. SRC_IN then keeps bitmap pixels only
		// inside it, leaving the corners transparent.
		Canvas canvas = new Canvas(output);
		// draw circle
		canvas.drawCircle(radis / 2, radis / 2, radis / 2, paint);
		// set xfermode
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// draw sourcebitmap
		canvas.drawBitmap(sourceBitmap, 0, 0, paint);
		return output;
	}

	private Bitmap roundRectCrop(Bitmap sourceBitmap)
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The output has the measured size, while the rounded mask spans the source bitmap's own
		// width and height.
		Bitmap output = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawRoundRect(new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()),
				cornerRadius, cornerRadius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(sourceBitmap, 0, 0, paint);
		return output;
	}

}
