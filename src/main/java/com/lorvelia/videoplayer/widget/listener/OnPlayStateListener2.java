package com.lorvelia.videoplayer.widget.listener;

/**
 * 与 widget.player.OnPlayStateListener2 是同一个回调（Player 用这个名字实现它）。
 */
public interface OnPlayStateListener2 extends com.lorvelia.videoplayer.widget.player.OnPlayStateListener2 {
}
