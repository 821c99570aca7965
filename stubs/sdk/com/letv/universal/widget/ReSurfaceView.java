// Stand-in for the LeTV/LeCloud player SDK (com.letv.universal.widget.ReSurfaceView): a SurfaceView that keeps the video size for its layout.
package com.letv.universal.widget;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.letv.skin.v4.V4PlaySkin;

public class ReSurfaceView extends SurfaceView implements ILeVideoView {
    private V4PlaySkin container;
    private int videoWidth;
    private int videoHeight;
    private int layout;

    public ReSurfaceView(Context context) {
        super(context);
    }

    @Override
    public View getMysef() {
        return this;
    }

    @Override
    public void setVideoContainer(V4PlaySkin container) {
        this.container = container;
    }

    @Override
    public void setVideoLayout(int layout, float aspectRatio) {
        this.layout = layout;
        requestLayout();
    }

    @Override
    public void onVideoSizeChange(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }
}
