// Stand-in for the LeTV/LeCloud player SDK ad library (com.letv.adlib.sdk.utils): the player as the ad engine sees it.
package com.letv.adlib.sdk.utils;

import android.graphics.Rect;

public interface IPlayerStatusDelegate {
    void pauseVideo();

    void resumeVideo();

    Rect getPlayerRect();

    int getVideoCurrentTime();

    int getCurADPlayerCurTime();

    void WriteLog(String key, String version, String log);
}
