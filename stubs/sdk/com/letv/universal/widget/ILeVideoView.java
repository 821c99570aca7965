// Stand-in for the LeTV/LeCloud player SDK (com.letv.universal.widget): the view the player draws into.
package com.letv.universal.widget;

import android.view.SurfaceHolder;
import android.view.View;

import com.letv.skin.v4.V4PlaySkin;

public interface ILeVideoView {
    View getMysef();

    void setVideoContainer(V4PlaySkin container);

    SurfaceHolder getHolder();

    void setVideoLayout(int layout, float aspectRatio);

    void onVideoSizeChange(int width, int height);
}
