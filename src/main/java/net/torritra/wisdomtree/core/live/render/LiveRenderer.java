package net.torritra.wisdomtree.core.live.render;

import android.content.Context;

/**
 * 推流预览的纹理处理：接收相机纹理，返回要推出的纹理。不加滤镜，原样推出相机纹理
 */
public class LiveRenderer {

    public void onSurfaceCreated(Context context) {
    }

    public void onSurfaceChanged(int width, int height) {
    }

    public void onSurfaceDestroyed() {
    }

    /**
     * 返回绘制后的纹理 id
     */
    public int onDrawFrame(int texId, int texWidth, int texHeight) {
        return texId;
    }
}
