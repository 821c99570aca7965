package net.torritra.wisdomtree.core.view;

import android.content.Context;

import com.lorvelia.videoplayer.controller.DefaultMediaController;

/**
 * 视频预览页的播放控制条（播放 / 暂停、进度、时长）。
 */
public class PlayerControlView extends DefaultMediaController {

    public PlayerControlView(Context context) {
        super(context);
    }
}
