package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * 把一个字符换成与文字等高、垂直居中的小图标（如已读 / 未读）。
 */
public class IconSpan extends ReplacementSpan {
    private final Drawable drawable;
    /** 图标左边留的空白（字符宽度的倍数） */
    private final int leftSpace;

    public IconSpan(Context context, int resId) {
        this(context, resId, 0);
    }

    /**
     * @param leftSpace 图标前空出几个空格宽
     */
    public IconSpan(Context context, int resId, int leftSpace) {
        this.drawable = context.getResources().getDrawable(resId);
        this.leftSpace = leftSpace;
    }

    private int size(Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        return fm.descent - fm.ascent;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return size(paint) + (int) (paint.measureText(" ") * leftSpace);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        int size = size(paint);
        int left = (int) (x + paint.measureText(" ") * leftSpace);
        int iconTop = y + paint.getFontMetricsInt().ascent;
        drawable.setBounds(left, iconTop, left + size, iconTop + size);
        drawable.draw(canvas);
    }
}
