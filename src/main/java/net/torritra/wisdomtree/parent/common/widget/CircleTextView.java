/*
 * Draws a filled rounded rectangle in bgColor over the whole measured area, then lets the text
 * view draw its text on top. The radius is held in dp and converted to pixels on every draw, and
 * both setters invalidate so the change shows on the next draw.
 */
package net.torritra.wisdomtree.parent.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import net.torritra.widget.DensityUtils;

/**
 * 带圆角背景色的TextView
 */
public class CircleTextView extends AppCompatTextView
{
	/**
	 * Default fill color until a setter replaces it.
	 */
	private int bgColor = Color.parseColor("#FF6666");
	private Paint paint;
	private RectF bgRect;
	/**
	 * Held in dp, not pixels; setBgAndRadius replaces it.
	 */
	private int cornerRadius = 10;

	public CircleTextView(Context context)
	{
		super(context);
		initPaint();
	}

	public CircleTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaint();
	}

	public CircleTextView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	private void initPaint()
	{
		paint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int height = getMeasuredHeight();
		int width = getMeasuredWidth();
		bgRect = new RectF(0, 0, width, height);
		paint.setColor(bgColor);
		paint.setAntiAlias(true);
		canvas.drawRoundRect(bgRect, DensityUtils.dp2px(getContext(), cornerRadius),
				DensityUtils.dp2px(getContext(), cornerRadius), paint);
		// Called after the background is drawn so the text lands on top of it.
		super.onDraw(canvas);
	}

	public int getBgColor()
	{
		return bgColor;
	}

	public void setBgColor(int bgColor)
	{
		this.bgColor = bgColor;
		this.invalidate();// 要重新绘制
	}

	/**
	 * @param bgColor 背景颜色
	 * @param cornerRadius 矩形在x轴与y轴上的半径(单位dp)
	 */
	public void setBgAndRadius(int bgColor, int cornerRadius)
	{
		this.bgColor = bgColor;
		this.cornerRadius = cornerRadius;
		this.invalidate();// 要重新绘制
	}
}
