// Stand-in for the LeTV/LeCloud player SDK (com.letv.controller.LetvPlayer): a player without decoding. It keeps the
// source, the prepared and playing state, the position (advancing with the clock while playing) and the volume, and
// reports on the main thread, in order: 0 prepared, 4 ready to start (the app then calls start()), 2 paused.
// The source is the path given, else the "path" parameter; LeCloud ids alone can't be resolved here (no LeCloud server).
package com.letv.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;

public class LetvPlayer implements ISplayer {
    private static int nextId = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int playerId;
    private PlayContext playContext;
    private Bundle params = new Bundle();
    private OnPlayStateListener listener;
    private Surface surface;
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private long position;
    private long startedAt;
    private float volume = 1f;
    private String currentLiveId;

    public LetvPlayer() {
        synchronized (LetvPlayer.class) {
            playerId = nextId++;
        }
    }

    @Override
    public void setPlayContext(PlayContext playContext) {
        this.playContext = playContext;
    }

    @Override
    public PlayContext getPlayContext() {
        return playContext;
    }

    @Override
    public void init() {
        prepared = false;
        playing = false;
        position = 0;
    }

    @Override
    public int getPlayerId() {
        return playerId;
    }

    @Override
    public void setParameter(int id, Bundle params) {
        this.params = params != null ? params : new Bundle();
    }

    @Override
    public void setOnPlayStateListener(OnPlayStateListener l) {
        listener = l;
    }

    @Override
    public void setDisplay(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void setDataSource(String path) {
        dataSource = TextUtils.isEmpty(path) ? params.getString("path") : path;
    }

    private void report(int state) {
        if (listener != null) {
            listener.videoState(state, new Bundle());
        }
    }

    @Override
    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(dataSource)) {
                    Log.w("LetvPlayer", "no playable source (LeCloud ids need the LeCloud service)");
                    return;
                }
                prepared = true;
                report(0);
                report(4);
            }
        });
    }

    @Override
    public void start() {
        if (prepared && !playing) {
            playing = true;
            startedAt = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            report(2);
        }
    }

    @Override
    public void stop() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
        }
        prepared = false;
    }

    @Override
    public void reset() {
        stop();
        position = 0;
        dataSource = null;
    }

    @Override
    public void release() {
        reset();
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    @Override
    public void seekTo(long pos) {
        boolean wasPlaying = playing;
        if (playing) {
            playing = false;
        }
        position = Math.max(0, pos);
        if (wasPlaying) {
            start();
        }
    }

    @Override
    public long getCurrentPosition() {
        return playing ? position + SystemClock.uptimeMillis() - startedAt : position;
    }

    // Nothing is decoded, so the picture size is not known.
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setVolume(float left, float right) {
        volume = Math.max(left, right);
    }

    // Plays the same source again from the start.
    @Override
    public void resetPlay(String reason) {
        String source = dataSource;
        stop();
        position = 0;
        dataSource = source;
        prepareAsync();
    }

    public void switchMultLive(String liveId) {
        currentLiveId = liveId;
        Bundle b = new Bundle();
        b.putString("liveId", liveId);
        if (listener != null) {
            listener.videoState(4209, b);
        }
    }
}
