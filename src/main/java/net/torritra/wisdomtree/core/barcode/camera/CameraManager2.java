package net.torritra.wisdomtree.core.barcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 扫码用的相机管理：打开/关闭相机、预览，按取景框从预览帧中截取待解码的区域
 */
public final class CameraManager2 {

    private final Context context;
    private Camera camera;
    private Point screenResolution;
    private Point previewResolution;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private boolean previewing;

    public CameraManager2(Context context) {
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenResolution = new Point(dm.widthPixels, dm.heightPixels);
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters == null ? null : parameters.getPreviewSize();
        if (size != null && size.width > 0 && size.height > 0) {
            previewResolution = new Point(size.width, size.height);
        } else {
            previewResolution = new Point(screenResolution.x, screenResolution.y);
        }
        framingRectInPreview = null;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 请求一帧预览数据，数据以 message.obj(byte[])、arg1(宽)、arg2(高) 发给 handler
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Point resolution = previewResolution;
                    if (handler != null && resolution != null) {
                        handler.obtainMessage(message, resolution.x, resolution.y, data).sendToTarget();
                    }
                }
            });
        }
    }

    /**
     * 屏幕上的取景框：宽度的 5/8 的正方形，水平居中，略偏上
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            if (screenResolution == null || screenResolution.x == 0) {
                return null;
            }
            int side = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
            int left = (screenResolution.x - side) / 2;
            int top = (screenResolution.y - side) / 3;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * 取景框换算到预览帧坐标（预览帧为横向，屏幕为竖向）
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            if (frame == null || previewResolution == null) {
                return null;
            }
            Rect rect = new Rect(frame);
            int previewW = Math.max(previewResolution.x, previewResolution.y);
            int previewH = Math.min(previewResolution.x, previewResolution.y);
            rect.left = frame.top * previewW / screenResolution.y;
            rect.right = frame.bottom * previewW / screenResolution.y;
            rect.top = frame.left * previewH / screenResolution.x;
            rect.bottom = frame.right * previewH / screenResolution.x;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * 只截取取景框内的数据；取景框超出预览帧时使用整帧
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null || rect.left < 0 || rect.top < 0 || rect.right > width || rect.bottom > height
                || rect.width() <= 0 || rect.height() <= 0) {
            return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }
}
