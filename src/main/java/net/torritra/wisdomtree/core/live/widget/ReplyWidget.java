package net.torritra.wisdomtree.core.live.widget;

/**
 * 观看直播时发言的回调
 */
public class ReplyWidget {

    public interface OnReplyListener {
        void onReply(String content);
    }
}
