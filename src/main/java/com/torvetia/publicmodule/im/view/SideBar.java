/*
 * Vertical index strip that draws the 26 letters and "#" down the view and turns finger position
 * into a letter. For every touch except lift-off, y maps to a row. When the row changes, the
 * listener gets the letter, the optional hint TextView shows it, and the view redraws with that
 * letter highlighted. Lift-off clears the highlight and hides the hint; selectedIndex is the state
 * shared between touch handling and onDraw.
 */
package com.torvetia.publicmodule.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvetia.publicmodule.R;

public class SideBar extends View {
    public static String[] indexLetters = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};// 26个字母和#
    /**
     * -1 means no letter is highlighted; onDraw compares each row against it.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private TextView letterHint;
    private OnTouchingLetterChangedListener listener;
    private Context context;

    public SideBar(Context context) {
        super(context);
        this.context = context;
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setTextView(TextView textView) {
        this.letterHint = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rows share the view height less dpToPx(context, 40); singleHeight uses integer division,
        // so with 540 px left each of the 27 rows gets 20 px.
        int height = getHeight() - dpToPx(context, 40);
        int width = getWidth();
        int singleHeight = height / indexLetters.length;
        for (int i = 0; i < indexLetters.length; i++) {
            // 更改画笔
            paint.setColor(getResources().getColor(R.color.color_999999));
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setTextSize(scaleToScreenWidth(context, 38));
            // 设置当前选中字母的新样式
            if (i == selectedIndex) {
                paint.setColor(getResources().getColor(R.color.color_28d19d));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(indexLetters[i]) / 2;
            // y is the baseline at the bottom of row i: row 0 at 20, row 1 at 40 for 20 px rows.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(indexLetters[i], xPos, yPos, paint);
            paint.reset();
        }
    }

    /**
     * Scales a size meant for a 720 px wide screen to the real width, truncating to whole pixels:
     * 38 on a 1080 px screen gives 57.
     */
    public static float scaleToScreenWidth(Context context, int actualPx) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int w = displayMetrics.widthPixels;
        return (int) ((float) w * actualPx / 720f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // Uses the full view height: with 540 px, y = 270 gives (int)(0.5*27) = 13, the letter N.
        // Results outside 0..26 are ignored below.
        final int touchedIndex = (int) (y / getHeight() * indexLetters.length);
        switch (action) {
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (letterHint != null) {
                    letterHint.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Fires only when the row changes, so moving within one letter calls the listener
                // once.
                if (oldSelectedIndex != touchedIndex) {
                    if (touchedIndex >= 0 && touchedIndex < indexLetters.length) {
                        if (listener != null) {
                            listener.onTouchingLetter(indexLetters[touchedIndex]);
                        }
                        if (letterHint != null) {
                            letterHint.setText(indexLetters[touchedIndex]);
                            letterHint.setVisibility(View.VISIBLE);
                        }

                        selectedIndex = touchedIndex;
                        invalidate();
                    }
                }
                break;
        }
        // Always returns true, claiming every touch event sent to this view.
        return true;
    }

    /**
     * Divides dpValue by screen density and rounds half up: 40 at density 2.0 gives 20.
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue / scale + 0.5f);
    }

    /**
     * 回调方法
     *
     * @param listener
     */
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
            public void onTouchingLetter(String s);
    }

    public void setContext(Context context){
        this.context =context;
    }

}
