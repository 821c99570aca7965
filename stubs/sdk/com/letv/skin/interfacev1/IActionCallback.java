// Stand-in for the LeTV/LeCloud player SDK (com.letv.skin.interfacev1): what the skin asks of its owner (switch live view, make a split-screen player).
package com.letv.skin.interfacev1;

import android.view.SurfaceHolder;

import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;

public interface IActionCallback {
    void switchMultLive(String liveId);

    ISplayer createPlayerCallback(SurfaceHolder holder, String path, OnPlayStateListener listener);
}
