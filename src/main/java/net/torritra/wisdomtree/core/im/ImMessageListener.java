package net.torritra.wisdomtree.core.im;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 聊天页打开时监听消息状态（已读、送达、撤回、变更），刷新聊天列表。
 * 新消息由 ImMessageHandler 转给聊天页处理
 */
public class ImMessageListener implements EMMessageListener {

    private final ChatActivity chatActivity;

    public ImMessageListener(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    private void refresh() {
        chatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatActivity.refreshList();
            }
        });
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        refresh();
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        refresh();
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        refresh();
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        refresh();
    }
}
