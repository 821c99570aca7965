// Stand-in for Qiniu PLDroid MediaStreaming (com.qiniu.pili.droid.streaming): the preview surface's life and each frame to draw (there is no camera here, so none come).
package com.qiniu.pili.droid.streaming;

public interface SurfaceTextureCallback {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroyed();

    int onDrawFrame(int texId, int texWidth, int texHeight, float[] transformMatrix);
}
