package com.torritra.torvetia.huanxin.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import net.torritra.wisdomtree.net.bean.UserInfo;

import java.util.List;

/**
 * 消息撤回：撤回后在会话里插入一条带 "message_recall" 标记的提示消息（聊天列表据此显示“撤回了一条消息”）。
 */
public class RecallHelper {

    public static final String ATTR_RECALL = "message_recall";

    /** 撤回自己发的消息 */
    public static void recallMessageBySelf(Context context, EMMessage message, UserInfo from, UserInfo peer,
                                           String groupName) throws HyphenateException {
        EMClient.getInstance().chatManager().recallMessage(message);
        insertTip(message.getTo(), message.getChatType(), "你撤回了一条消息");
    }

    /** 对方撤回了消息 */
    public static void recallMessagesByUser(Context context, List<EMMessage> messages) {
        for (EMMessage message : messages) {
            String conversationId = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
            String nickname = message.getStringAttribute("nickname", "");
            String text = message.getChatType() == EMMessage.ChatType.Chat || TextUtils.isEmpty(nickname)
                    ? "对方撤回了一条消息" : "\"" + nickname + "\"撤回了一条消息";
            insertTip(conversationId, message.getChatType(), text);
        }
    }

    private static void insertTip(String conversationId, EMMessage.ChatType chatType, String text) {
        EMMessage tip = EMMessage.createTxtSendMessage(text, conversationId);
        tip.setChatType(chatType);
        tip.setAttribute(ATTR_RECALL, true);
        EMConversation.EMConversationType type = chatType == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat
                : chatType == EMMessage.ChatType.ChatRoom ? EMConversation.EMConversationType.ChatRoom
                : EMConversation.EMConversationType.Chat;
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId, type, true);
        if (conversation != null) {
            conversation.insertMessage(tip);
        }
    }
}
