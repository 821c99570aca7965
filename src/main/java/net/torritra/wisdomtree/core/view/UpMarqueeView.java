package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 向上滚动的单行文字轮播，每隔几秒换下一条。
 */
public class UpMarqueeView extends ViewFlipper {
    private static final int INTERVAL = 3000;

    public UpMarqueeView(Context context) {
        this(context, null);
    }

    public UpMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(context, android.R.anim.slide_in_left);
        setOutAnimation(context, android.R.anim.slide_out_right);
    }

    /**
     * @param textSize  字号（sp）
     * @param textColor 颜色值
     */
    public void setTextViewData(List<String> texts, int textSize, int textColor) {
        stopFlipping();
        removeAllViews();
        if (texts == null) {
            return;
        }
        for (String text : texts) {
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setTextColor(textColor);
            addView(textView);
        }
        if (getChildCount() > 1) {
            startFlipping();
        }
    }
}
