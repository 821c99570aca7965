package net.torritra.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 标题文字：双击时回调（页面据此回到列表顶部）。
 */
public class DoubleClickTextView extends TextView {

    public interface OnDoubleClickListener {
        void onDoubleClick();
    }

    private OnDoubleClickListener onDoubleClickListener;
    private long lastUpTime;

    public DoubleClickTextView(Context context) {
        super(context);
    }

    public DoubleClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleClickTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        this.onDoubleClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            long now = event.getEventTime();
            if (lastUpTime > 0 && now - lastUpTime <= ViewConfiguration.getDoubleTapTimeout()) {
                lastUpTime = 0;
                if (onDoubleClickListener != null) {
                    onDoubleClickListener.onDoubleClick();
                }
            } else {
                lastUpTime = now;
            }
        }
        super.onTouchEvent(event);
        return true;
    }
}
