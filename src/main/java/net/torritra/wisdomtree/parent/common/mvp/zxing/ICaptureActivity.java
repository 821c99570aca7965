package net.torritra.wisdomtree.parent.common.mvp.zxing;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;

import com.google.zxing.Result;

import net.torritra.wisdomtree.parent.common.mvp.zxing.camera.CameraManager;

/**
 * 扫码页面：提供相机、解码 Handler 和取景区域，接收解码结果
 */
public interface ICaptureActivity {

    CameraManager getCameraManager();

    Handler getHandler();

    Rect getCropRect();

    void handleDecode(Result result, Bundle from);
}
