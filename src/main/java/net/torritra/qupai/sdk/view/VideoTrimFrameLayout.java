package net.torritra.qupai.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 视频预览容器：尺寸变化和拖动视频位置时回调
 */
public class VideoTrimFrameLayout extends FrameLayout {

    public interface OnSizeChangedListener {
        void onSizeChanged(View view, int w, int h, int oldw, int oldh);
    }

    private OnSizeChangedListener sizeChangedListener;
    private ExtraInfoProvider scrollHelper;

    public VideoTrimFrameLayout(Context context) {
        super(context);
    }

    public VideoTrimFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    public void setOnScrollCallBack(ExtraInfoProvider.OnScrollCallBack callBack) {
        this.scrollHelper = new ExtraInfoProvider(callBack);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(this, w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 移动时由自己处理拖动，点击仍交给子视图
        if (scrollHelper != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scrollHelper.onTouchEvent(ev);
        }
        return scrollHelper != null && ev.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollHelper != null && scrollHelper.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
