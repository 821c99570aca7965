package net.torritra.qupai.sdk.view;

import android.view.MotionEvent;

/**
 * 拖动手势：把按下后的位移换算成每次移动的增量回调，抬起时回调结束
 */
public class ExtraInfoProvider {

    public interface OnScrollCallBack {
        void onScroll(float disX, float disY);

        void onScrollEnd();
    }

    private final OnScrollCallBack callBack;
    private float lastX;
    private float lastY;

    public ExtraInfoProvider(OnScrollCallBack callBack) {
        this.callBack = callBack;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // 向左上拖动为正，与视频的右、下边距方向一致
                float disX = lastX - event.getX();
                float disY = lastY - event.getY();
                lastX = event.getX();
                lastY = event.getY();
                if (callBack != null) {
                    callBack.onScroll(disX, disY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (callBack != null) {
                    callBack.onScrollEnd();
                }
                return true;
            default:
                return false;
        }
    }
}
