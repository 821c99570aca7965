package com.lorvelia.videoplayer.widget.player;

/**
 * 播放器开始/停止播放时回调。
 */
public interface OnPlayStateListener {
    void onPlayStateChanged(boolean isStartPlay);
}
