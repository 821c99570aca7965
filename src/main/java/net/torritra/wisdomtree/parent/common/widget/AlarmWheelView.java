package net.torritra.wisdomtree.parent.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 时间滚轮：上下拖动选择，中间一项为当前项，可循环
 */
public class AlarmWheelView extends View {

    private WheelAdapter adapter;
    private boolean cyclic;
    private int currentItem;
    private int textSize = 36;
    private int selectedTextSize = 48;
    private int visibleItems = 3;
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    private float spacingmult = 0.5f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    private float scrollOffset;

    public AlarmWheelView(Context context) {
        super(context);
    }

    public AlarmWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlarmWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int count = adapter.getItemCount();
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        currentItem = index;
        invalidate();
    }

    /**
     * @param textSize         其他项字号（px）
     * @param selectedTextSize 当前项字号（px）
     * @param itemCount        可见项数
     */
    public void setTextSizeAndItemCount(int textSize, int selectedTextSize, int itemCount) {
        this.textSize = textSize;
        this.selectedTextSize = selectedTextSize;
        this.visibleItems = itemCount;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int selectedTextColor, int textColor) {
        this.selectedTextColor = selectedTextColor;
        this.textColor = textColor;
        invalidate();
    }

    /**
     * 行间距，为字号的倍数
     */
    public void setSpacingmult(float spacingmult) {
        this.spacingmult = spacingmult;
        requestLayout();
        invalidate();
    }

    private int getItemHeight() {
        return (int) (selectedTextSize * (1 + spacingmult));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        int half = visibleItems / 2 + 1;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = -half; i <= half; i++) {
            String text = itemText(currentItem + i);
            if (text == null) {
                continue;
            }
            boolean selected = i == 0;
            paint.setTextSize(selected ? selectedTextSize : textSize);
            paint.setColor(selected ? selectedTextColor : textColor);
            float y = centerY + i * itemHeight + scrollOffset;
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    private String itemText(int index) {
        int count = adapter.getItemCount();
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return null;
        }
        return adapter.getItem(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                int itemHeight = getItemHeight();
                // 拖过一行就换一项
                while (Math.abs(scrollOffset) >= itemHeight) {
                    int step = scrollOffset > 0 ? -1 : 1;
                    int old = currentItem;
                    setCurrentItem(currentItem + step);
                    if (old == currentItem) {
                        scrollOffset = 0;
                        break;
                    }
                    scrollOffset += step * itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(scrollOffset) > getItemHeight() / 2f) {
                    setCurrentItem(currentItem + (scrollOffset > 0 ? -1 : 1));
                }
                scrollOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
