/*
 * Draws a fixed drawable on top of the normal text rendering, just after the end of the first
 * line's text and vertically centred on that line.
 */
package net.torritra.wisdomtree.core.attendance.vehicle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import net.torritra.wisdomtree.core.R;

public class TipTextView extends AppCompatTextView {
	public TipTextView(Context context) {
		this(context, null);
	}

	public TipTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void init() {
		// Clears the will-not-draw flag so onDraw is always called, even when the view has no
		// background.
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		Drawable tip = ContextCompat.getDrawable(getContext(), R.drawable.icon_body_red);
		tip.setBounds(0, 0, tip.getIntrinsicWidth(), tip.getIntrinsicHeight());
		int width = tip.getIntrinsicWidth();
		int height = tip.getIntrinsicHeight();
		float textWidth = getPaint().measureText(getText().toString());
		// Caps the text width at the view's measured width.
		textWidth = textWidth < getMeasuredWidth() ? textWidth : getMeasuredWidth();
		// Half of the height left over after the first line. For example, a height of 100 with a
		// line top of 0 and a line bottom of 40 gives (100 + 0 - 40) / 2 = 30.
		float baseLineOffset = (getHeight() + getLayout().getLineTop(0) - getLayout().getLineBottom(0)) / 2;
		// Shifts the canvas so the icon starts half its own width past the text. Subtracting half
		// the icon height from the line's centre offset centres the icon on that line.
		canvas.translate(textWidth + (getScrollX() + getLayout().getParagraphLeft(0)) + width / 2,
		    getScrollY() + getPaddingTop() + getCompoundPaddingTop()
		        + baseLineOffset - height / 2);
		tip.draw(canvas);
		canvas.restore();
	}
}
