package net.torritra.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import net.torritra.widget.DensityUtils;

/**
 * ViewFlow 的页码指示：每页一个小圆，当前页实心。由 ViewFlow.setFlowIndicator 绑定。
 */
public class CircleFlowIndicator extends View {

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private ViewFlow viewFlow;
    private int current;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DensityUtils.dpToPx(context, 3);
        spacing = DensityUtils.dpToPx(context, 6);
        activePaint.setColor(Color.GRAY);
        inactivePaint.setColor(Color.LTGRAY);
    }

    void setViewFlow(ViewFlow flow) {
        this.viewFlow = flow;
        current = flow.getSelectedItemPosition();
        requestLayout();
        invalidate();
    }

    /** ViewFlow 翻到 position 页时调用 */
    void onSwitched(int position) {
        current = position;
        invalidate();
    }

    private int count() {
        return viewFlow == null ? 0 : viewFlow.getPageCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = count();
        int w = (int) (n * 2 * radius + Math.max(0, n - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int h = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = count();
        if (n <= 1) {
            return;
        }
        float total = n * 2 * radius + (n - 1) * spacing;
        float x = (getWidth() - total) / 2F + radius;
        float y = getHeight() / 2F;
        for (int i = 0; i < n; i++) {
            canvas.drawCircle(x, y, radius, i == current ? activePaint : inactivePaint);
            x += 2 * radius + spacing;
        }
    }
}
