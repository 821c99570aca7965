package net.torritra.wisdomtree.core.live.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 推流的相机预览：单击对焦、双指缩放交给监听者
 */
public class CameraPreviewFrameView extends GLSurfaceView {

    public interface FrameListener {
        boolean onSingleTap(MotionEvent e);

        boolean onZoomScale(float factor);
    }

    private FrameListener listener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private float scaleFactor = 1.0f;

    public CameraPreviewFrameView(Context context) {
        super(context);
        init(context);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return listener != null && listener.onSingleTap(e);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleFactor *= detector.getScaleFactor();
                // 缩放系数限定在 0.01 到 1 之间
                scaleFactor = Math.max(0.01f, Math.min(scaleFactor, 1.0f));
                return listener != null && listener.onZoomScale(scaleFactor);
            }
        });
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gestureDetector.onTouchEvent(event)) {
            return scaleDetector.onTouchEvent(event);
        }
        return true;
    }
}
