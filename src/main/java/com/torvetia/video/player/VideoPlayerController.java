package com.torvetia.video.player;

import android.app.Activity;
import android.os.Bundle;

import com.letv.play.PlayCenter;
import com.letv.skin.v4.V4PlaySkin;
import com.letv.universal.iplay.ISplayer;

/**
 * 页面里的点播播放器：一个皮肤容器，换视频时重建 PlayCenter
 */
public class VideoPlayerController {
    private Activity activity;
    private V4PlaySkin skin;
    private PlayCenter playCenter;

    public void init(Activity activity, Bundle params, V4PlaySkin skin) {
        this.activity = activity;
        this.skin = skin;
        start(params);
    }

    private void start(Bundle params) {
        playCenter = new PlayCenter();
        playCenter.setHasSkin(true);
        playCenter.init(activity, params, skin);
    }

    /**
     * 换一个视频：释放当前播放器，清空皮肤容器后用新参数重建
     */
    public void setParams(Bundle params) {
        release();
        skin.removeAllViews();
        start(params);
    }

    /**
     * 标题作为播放区域的内容描述
     */
    public void setTitle(String title) {
        skin.setContentDescription(title);
    }

    public void resume() {
        if (playCenter != null) {
            playCenter.resume();
        }
    }

    public void pause() {
        if (playCenter != null) {
            playCenter.pause();
        }
    }

    public void destroy() {
        release();
        playCenter = null;
    }

    private void release() {
        if (playCenter != null) {
            ISplayer player = playCenter.getPlayer();
            if (player != null) {
                player.stop();
                player.release();
                playCenter.setPlayer(null);
            }
        }
    }
}
