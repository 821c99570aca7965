package com.torvetia.publicmodule.module.widget.uipickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮：上下拖动选择，中间一行为当前项；拖动中回调 onSelecting，停下后回调 onSelected
 */
public class ScrollerNumberPicker extends View {
    private static final int VISIBLE_ITEMS = 5;

    private final ArrayList<String> data = new ArrayList<>();
    private int selected = -1;
    private OnSelectListener onSelectListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final float selectedTextSize;
    private final int itemHeight;
    private float lastY;
    private float offset;

    public interface OnSelectListener {
        void onSelected(int id, String text);

        void onSelecting(int id, String text);
    }

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 条目以 toString() 显示；未放过数据时 getSelected() 为 -1
     */
    public void setData(List<?> list) {
        data.clear();
        if (list != null) {
            for (Object o : list) {
                data.add(String.valueOf(o));
            }
        }
        if (selected < 0 || selected >= data.size()) {
            selected = 0;
        }
        invalidate();
    }

    public void setDefault(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
            invalidate();
        }
    }

    public int getSelected() {
        return selected;
    }

    public String getSelectedText() {
        return getItemText(selected);
    }

    public String getItemText(int index) {
        return index >= 0 && index < data.size() ? data.get(index) : "";
    }

    public int getListSize() {
        return data.size();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            boolean current = i == 0;
            paint.setTextSize(current ? selectedTextSize : textSize);
            paint.setColor(current ? 0xFF333333 : 0xFFBBBBBB);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float y = centerY + i * itemHeight + offset - (fm.ascent + fm.descent) / 2;
            canvas.drawText(data.get(index), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                while (Math.abs(offset) >= itemHeight) {
                    int next = selected + (offset > 0 ? -1 : 1);
                    if (next < 0 || next >= data.size()) {
                        offset = 0;
                        break;
                    }
                    selected = next;
                    offset += offset > 0 ? -itemHeight : itemHeight;
                    if (onSelectListener != null) {
                        onSelectListener.onSelecting(selected, getSelectedText());
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(offset) > itemHeight / 2f) {
                    int next = selected + (offset > 0 ? -1 : 1);
                    if (next >= 0 && next < data.size()) {
                        selected = next;
                    }
                }
                offset = 0;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.onSelected(selected, getSelectedText());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
