/*
 * Draws a badge on top of the normal radio button rendering, positioned around three quarters of
 * its width. When the red tag flag is set it draws the tag bitmap; otherwise a positive unread
 * count draws a bubble bitmap with the number centred on it, switching to a larger bubble and the
 * text "99+" above 99. Bitmaps and the text paint are prepared in every constructor, and the
 * setters store state and invalidate to trigger a redraw.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import m.framework.utils.Utils;

import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.R;

public class MyRadioButton extends RadioButton {

    /**
     * Kept for the Utils.dipToPx call in onDraw.
     */
    private Context context;

    private Bitmap redTagBitmap;
    private Bitmap unreadBitmap;
    private Bitmap largeUnreadBitmap;
    private boolean redTagVisible = false;
    private int redTagIconRes = R.drawable.red_tag_icon;
    private Paint textPaint; //设置文本样式
    private int unreadCount;

    public MyRadioButton(Context context) {
        super(context);
        this.context = context;
        textPaint = new Paint();
        initBitmaps();
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        textPaint = new Paint();
        initBitmaps();
    }

    public MyRadioButton(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        textPaint = new Paint();
        initBitmaps();
    }

    /**
     * If decoding or paint setup throws, the error is swallowed and the bitmaps can stay null;
     * onDraw checks for null on the tag and the large bubble.
     */
    private void initBitmaps() {
        try {
            redTagBitmap = BitmapFactory.decodeResource(getResources(), redTagIconRes);
            unreadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab_unread_bg);
            largeUnreadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab_unread_bg_big);
            textPaint.setAntiAlias(true); //抗锯齿
            textPaint.setColor(getResources().getColor(R.color.white)); //设置颜色
            textPaint.setTextSize(DensityUtils.dipToPx(getContext(), 11)); //设置文本大小
        } catch (Throwable throwable) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redTagVisible && redTagBitmap != null && !redTagBitmap.isRecycled()) {
            canvas.save(); //保存画布状态
            int width = redTagBitmap.getWidth();
            int height = redTagBitmap.getHeight();
            // The x offset puts the tag's right edge 5dp left of the three-quarter point, and the
            // top sits at the bitmap height minus 7dp.
            canvas.drawBitmap(redTagBitmap, getWidth() * 3 / 4 - DensityUtils.dipToPx(getContext(), 5) - width, height-Utils.dipToPx(context, 7), textPaint);
            canvas.restore(); //恢复画布状态
        } else if (unreadCount > 0) {
            // Both bubble sizes are gated on the large bitmap being available.
            if (largeUnreadBitmap != null && !largeUnreadBitmap.isRecycled()) {
                int unreadY = DensityUtils.dipToPx(getContext(), 0);
                canvas.save(); //保存画布状态
                if (unreadCount > 99) {
                    int width = largeUnreadBitmap.getWidth();
                    int height = largeUnreadBitmap.getHeight();
                    // The bubble is centred horizontally on a point 5dp left of three quarters of
                    // the view width.
                    canvas.drawBitmap(largeUnreadBitmap, getWidth() * 3 / 4 - DensityUtils.dipToPx(getContext(), 5) - width / 2, unreadY, textPaint);

                    //99以上
                    float stringWidth = (width - textPaint.measureText("" + unreadCount)) / 2; //居中处理时计算的文字宽度
                    // The baseline starts at bubble bottom minus text size plus 3px, and
                    // drawCountText then shifts it further.
                    drawCountText(canvas, "99+", getWidth() * 3 / 4 - DensityUtils.dipToPx(getContext(), 5) - width / 2 + stringWidth - 1, unreadY + height - textPaint.getTextSize() + 3);
                } else {
                    int width = unreadBitmap.getWidth();
                    int height = unreadBitmap.getHeight();
                    canvas.drawBitmap(unreadBitmap, getWidth() * 3 / 4 - DensityUtils.dipToPx(getContext(), 5) - width / 2, unreadY, textPaint);

                    float stringWidth = (width - textPaint.measureText("" + unreadCount)) / 2; //居中处理时计算的文字宽度
                    drawCountText(canvas, "" + unreadCount, getWidth() * 3 / 4 - DensityUtils.dipToPx(getContext(), 5) - width / 2 + stringWidth - 1, unreadY + height - textPaint.getTextSize() + 3);
                }
                canvas.restore(); //恢复画布状态
            }
        }
    }

    public void setRedTagVisibility(boolean visible) {
        redTagVisible = visible;
        invalidate();
    }

    /**
     * Despite the name, this overload sets the unread count, not the tag flag.
     */
    public void setRedTagVisibility(int count) {
        unreadCount = count;
        invalidate();
    }

    public void drawCountText(Canvas canvas, String countStr, float x, float y) {
        Paint.FontMetrics fm = textPaint.getFontMetrics(); //返回字体参数
        // The result is the offset from a vertical centre to the baseline. For example, with top
        // -12 and bottom 3 it is 15 / 2 - 3 = 4.5.
        float textHeight = (fm.bottom - fm.top) / 2 - fm.bottom;
        canvas.drawText(countStr, x, y + textHeight, textPaint);
    }

}
