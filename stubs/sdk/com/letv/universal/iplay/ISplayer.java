// Stand-in for the LeTV/LeCloud player SDK (com.letv.universal.iplay.ISplayer): the player's calls.
package com.letv.universal.iplay;

import android.os.Bundle;
import android.view.Surface;

import com.letv.controller.PlayContext;

public interface ISplayer {
    void setPlayContext(PlayContext playContext);

    PlayContext getPlayContext();

    void init();

    int getPlayerId();

    void setParameter(int playerId, Bundle params);

    void setOnPlayStateListener(OnPlayStateListener listener);

    void setDisplay(Surface surface);

    void setDataSource(String path);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(long position);

    long getCurrentPosition();

    int getVideoWidth();

    int getVideoHeight();

    void setVolume(float left, float right);

    void resetPlay(String reason);
}
