package net.torritra.wisdomtree.core.live.widget;

/**
 * 直播间输入栏的回调
 */
public class InputCallbacks {

    public interface InputSendListener {
        void sendText(String content);
    }
}
