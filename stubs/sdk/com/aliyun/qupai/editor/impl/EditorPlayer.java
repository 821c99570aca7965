// Stand-in for the Aliyun short-video SDK (com.aliyun.qupai.editor.impl): the edit preview player, without decoding. It
// keeps prepared/playing state and the position (clock-based, up to the project's length) and calls the listeners on the
// main thread in order: prepared, play started, play completed; a project without a readable video gives onError(-100002).
package com.aliyun.qupai.editor.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.aliyun.common.project.Clip;
import com.aliyun.qupai.editor.AliyunIPlayer;
import com.aliyun.qupai.editor.OnPlayCallback;
import com.aliyun.qupai.editor.OnPreparedListener;
import com.aliyun.struct.common.VideoDisplayMode;

class EditorPlayer implements AliyunIPlayer {
    static final int ERROR_NOT_SUPPORTED_VIDEO = -100002;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ProjectSource source;
    private OnPreparedListener preparedListener;
    private OnPlayCallback playCallback;
    private VideoDisplayMode displayMode = VideoDisplayMode.SCALE;
    private int backgroundColor;
    private boolean prepared;
    private boolean playing;
    private boolean silence;
    private long position;
    private long startedAt;
    private int width;
    private int height;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = source.duration();
            playing = false;
            if (playCallback != null) {
                playCallback.onPlayCompleted();
            }
        }
    };

    EditorPlayer(ProjectSource source) {
        this.source = source;
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepare();
            }
        });
    }

    private void prepare() {
        Clip video = source != null ? source.firstVideo() : null;
        if (video == null) {
            if (playCallback != null) {
                playCallback.onError(ERROR_NOT_SUPPORTED_VIDEO);
            }
            return;
        }
        int[] size = ProjectSource.videoSize(video.getPath());
        width = size[0];
        height = size[1];
        prepared = true;
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    @Override
    public void setOnPlayCallbackListener(OnPlayCallback cb) {
        playCallback = cb;
    }

    @Override
    public void setDisplayMode(VideoDisplayMode mode) {
        displayMode = mode;
    }

    @Override
    public void setFillBackgroundColor(int color) {
        backgroundColor = color;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (position >= source.duration()) {
            position = 0;
        }
        resume();
        if (playCallback != null) {
            playCallback.onPlayStarted();
        }
    }

    @Override
    public void stop() {
        pause();
        position = 0;
    }

    @Override
    public void pause() {
        if (playing) {
            position += SystemClock.uptimeMillis() - startedAt;
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public void resume() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completion, Math.max(0, source.duration() - position));
    }

    @Override
    public int getVideoWidth() {
        return width;
    }

    @Override
    public int getVideoHeight() {
        return height;
    }

    @Override
    public boolean isAudioSilence() {
        return silence;
    }

    @Override
    public void setAudioSilence(boolean s) {
        silence = s;
    }

    void release() {
        pause();
        handler.removeCallbacksAndMessages(null);
    }
}
