package net.torritra.widget;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 图文混排（表情）文本：setMText 设文字，排版完成后回调 TextLayoutListener，
 * 调用方据此知道行数、是否被截断，决定是否显示“全文/收起”。
 */
public class MTextView extends TextView {

    public interface TextLayoutListener {
        void onTextLayout(MTextView textView);
    }

    private TextLayoutListener layoutListener;

    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMText(CharSequence text) {
        setMText(text, null);
    }

    public void setMText(CharSequence text, TextLayoutListener listener) {
        this.layoutListener = listener;
        setText(text);
        requestLayout();
    }

    /**
     * @param keepIfSame 为 true 且文字没变时不重新设置文字，只在下次排版后回调
     */
    public void setMText(CharSequence text, TextLayoutListener listener, boolean keepIfSame) {
        if (keepIfSame && TextUtils.equals(text, getText())) {
            this.layoutListener = listener;
            requestLayout();
        } else {
            setMText(text, listener);
        }
    }

    /** 行间距（dp） */
    public void setLineSpacingDP(int dp) {
        setLineSpacing(DensityUtils.dpToPx(getContext(), dp), 1.0F);
    }

    /** 当前文字排出的总行数（未排版时为 0） */
    public int getCurTextLines() {
        Layout layout = getLayout();
        return layout == null ? 0 : layout.getLineCount();
    }

    /** 文字是否超出最大行数（被截断） */
    public boolean isEllipsized() {
        Layout layout = getLayout();
        if (layout == null) {
            return false;
        }
        int lines = layout.getLineCount();
        if (lines > getMaxLines()) {
            return true;
        }
        return lines > 0 && layout.getEllipsisCount(lines - 1) > 0;
    }

    public boolean isOverflow() {
        return isEllipsized();
    }

    public boolean isOverflowed() {
        return isEllipsized();
    }

    public boolean isExpanded() {
        return isEllipsized();
    }

    /** 排版完成后重绘 */
    public void refreshText() {
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (layoutListener != null && getLayout() != null) {
            TextLayoutListener listener = layoutListener;
            layoutListener = null;
            listener.onTextLayout(this);
        }
    }
}
