package net.torritra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 右上角带角标（红点）的容器，setTextVisibility 控制角标显示。
 */
public class SubscriptView extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textVisibility = View.VISIBLE;

    public SubscriptView(Context context) {
        this(context, null);
    }

    public SubscriptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        setWillNotDraw(false);
    }

    public void setTextVisibility(int visibility) {
        this.textVisibility = visibility;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (textVisibility == View.VISIBLE) {
            float r = DensityUtils.dpToPx(getContext(), 4);
            canvas.drawCircle(getWidth() - r, r, r, paint);
        }
    }
}
