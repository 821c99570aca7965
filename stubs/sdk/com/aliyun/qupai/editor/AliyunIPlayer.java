// Stand-in for the Aliyun short-video SDK (com.aliyun.qupai.editor): the edit preview player.
package com.aliyun.qupai.editor;

import com.aliyun.struct.common.VideoDisplayMode;

public interface AliyunIPlayer {
    void setOnPreparedListener(OnPreparedListener listener);

    void setOnPlayCallbackListener(OnPlayCallback callback);

    void setDisplayMode(VideoDisplayMode mode);

    void setFillBackgroundColor(int color);

    boolean isPlaying();

    void start();

    void stop();

    void pause();

    void resume();

    int getVideoWidth();

    int getVideoHeight();

    boolean isAudioSilence();

    void setAudioSilence(boolean silence);
}
