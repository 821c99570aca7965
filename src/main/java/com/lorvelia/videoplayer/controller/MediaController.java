package com.lorvelia.videoplayer.controller;

import android.content.Context;
import android.view.View;

import com.lorvelia.videoplayer.Player;

/**
 * 播放控制条。Player 在 initPlayerViews 时调用 createView 并把 getView 加到自己下方，
 * 播放过程中通过这些 set 方法更新进度、缓冲、时长和播放状态；isDragging 为 true 时 Player 不推进度。
 * 控制条通过 player 控制播放（暂停/继续、拖动跳转）。
 */
public abstract class MediaController<T extends MediaController> {

    protected Player player;

    /** 创建控制条视图并返回（之后 getView 返回同一个视图） */
    public abstract View createView(Context context);

    public abstract View getView();

    public T setPlayer(Player player) {
        this.player = player;
        return self();
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    /** 进度条最大值 */
    public abstract T setMaxProgress(int max);

    /** 播放进度（百分比） */
    public abstract T setProgress(float percent);

    /** 缓冲进度（百分比） */
    public abstract T setBufferProgress(float percent);

    /** 当前位置（毫秒） */
    public abstract T setCurrentPosition(int position);

    /** 总时长（毫秒） */
    public abstract T setDuration(int duration);

    public abstract T setPlaying(boolean playing);

    /** 用户是否正在拖动进度条 */
    public abstract boolean isDragging();
}
