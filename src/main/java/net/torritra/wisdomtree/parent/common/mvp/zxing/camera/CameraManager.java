package net.torritra.wisdomtree.parent.common.mvp.zxing.camera;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import net.torritra.wisdomtree.core.barcode.camera.CameraManager2;

import java.io.IOException;

/**
 * 手表扫码用的相机，打开、预览和取帧交给 CameraManager2
 */
public class CameraManager {
    private final CameraManager2 camera;

    public CameraManager(Context context) {
        camera = new CameraManager2(context);
    }

    public boolean isOpen() {
        return camera.isOpen();
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        camera.openDriver(holder);
    }

    public void closeDriver() {
        camera.closeDriver();
    }

    public void startPreview() {
        camera.startPreview();
    }

    public void stopPreview() {
        camera.stopPreview();
    }

    /**
     * 一帧数据以 obj(byte[])、arg1(宽)、arg2(高) 发给 handler
     */
    public void requestPreviewFrame(Handler handler, int message) {
        camera.requestPreviewFrame(handler, message);
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return camera.buildLuminanceSource(data, width, height);
    }
}
