package com.lorvelia.videoplayer.widget.listener;

/**
 * 与 widget.player.OnPlayStateListener 是同一个回调（Player 用这个名字实现它）。
 */
public interface OnPlayStateListener extends com.lorvelia.videoplayer.widget.player.OnPlayStateListener {
}
