/*
 * Abstracts a video player behind a MediaPlayer-style API. Callers register MediaPlayer listeners
 * and a play-state listener, set a path, then control playback, seeking, volume and looping. They
 * can also query position, duration, video size, preparation state and the current state code.
 */
package com.lorvelia.videoplayer.widget.player;

import android.media.MediaPlayer;

public interface VideoPlayer {
    void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);

    void setOnErrorListener(MediaPlayer.OnErrorListener listener);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

    void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener);

    void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener);

    boolean isPlaying();

    void stopPlayback();

    void start();

    void pause();

    void seekTo(int msec);

    int getCurrentPosition();

    int getDuration();

    void setVolume(float vol);

    void setLooping(boolean looping);

    void setVideoPath(String path);

    int getVideoWidth();

    int getVideoHeight();

    boolean isPrepared();

    int getVideoCurState();

    void release();

    public void setOnPlayStateListener(OnPlayStateListener listener);
}
