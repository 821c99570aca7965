package net.torritra.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import net.torritra.widget.DensityUtils;
import net.torritra.widget.wheel.adapter.ListWheelAdapter;

/**
 * 滚轮选择器：一次显示 5 项，中间一项为当前项；上下拖动/甩动后自动停在最近的一项。
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    private final int itemHeight;
    private ListWheelAdapter<?> adapter;
    private int currentItem;
    /** 相对当前项的偏移（像素，向上拖为正） */
    private int offset;
    private float lastY;
    private android.view.VelocityTracker velocityTracker;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = DensityUtils.dpToPx(context, 40);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.spToPx(context, 16));
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(DensityUtils.dpToPx(context, 1));
        scroller = new Scroller(context);
    }

    public void setViewAdapter(ListWheelAdapter<?> adapter) {
        this.adapter = adapter;
        currentItem = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    protected int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    protected CharSequence getItemText(int index) {
        return adapter == null ? "" : adapter.getItemText(index);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        currentItem = Math.max(0, Math.min(count - 1, index));
        offset = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? DensityUtils.dpToPx(getContext(), 120) : MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        float centerY = getHeight() / 2F;
        float centerX = getWidth() / 2F;
        canvas.drawLine(0, centerY - itemHeight / 2F, getWidth(), centerY - itemHeight / 2F, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2F, getWidth(), centerY + itemHeight / 2F, linePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2F;
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            float distance = Math.min(1F, Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2F)));
            textPaint.setColor(i == 0 && offset == 0 ? Color.BLACK : Color.GRAY);
            textPaint.setAlpha((int) (255 * (1F - 0.7F * distance)));
            canvas.drawText(getItemText(index).toString(), centerX, y + baseline, textPaint);
        }
    }

    /** 按 offset 调整当前项，使 offset 落在半格以内 */
    private void normalize() {
        int count = getItemsCount();
        while (offset > itemHeight / 2 && currentItem < count - 1) {
            currentItem++;
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2 && currentItem > 0) {
            currentItem--;
            offset += itemHeight;
        }
        if (currentItem == 0 && offset < 0) {
            offset = Math.max(offset, -itemHeight / 2);
        }
        if (currentItem == count - 1 && offset > 0) {
            offset = Math.min(offset, itemHeight / 2);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = android.view.VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += (int) (lastY - event.getY());
                lastY = event.getY();
                normalize();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int vy = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                int start = currentItem * itemHeight + offset;
                scroller.fling(0, start, 0, -vy, 0, 0, 0, (getItemsCount() - 1) * itemHeight);
                // 停在整格上
                int end = Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight;
                scroller.setFinalY(end);
                postInvalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int pos = scroller.getCurrY();
            currentItem = Math.max(0, Math.min(getItemsCount() - 1, pos / itemHeight));
            offset = pos - currentItem * itemHeight;
            normalize();
            if (scroller.isFinished()) {
                offset = 0;
            }
            invalidate();
        }
    }
}
