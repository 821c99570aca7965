/*
 * Wraps an SDK conversation so callers read its id, unread count and latest message through app
 * types instead of SDK calls. The constructor stores the conversation, and each getter falls back
 * to an empty value ("", 0 or null) when none was given, so a wrapper around null can still be
 * read. getLastMessage turns the chosen SDK message into an IMMsg.
 */
package com.torritra.torvetia.huanxin.bean;

import android.text.TextUtils;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.List;

/**
 * 环信会话
 * <p/>
 */
public class Conversation {
    /**
     * 会话类型
     */
    public enum ConversationType {
        Chat,           // 单聊
        GroupChat,      // 群聊
        ChatRoom,       // 聊天室
        DiscussionGroup,
        HelpDesk        //帮助与客服
    };
    public EMConversation session;

    /**
     * The argument is cast directly, so anything other than an EMConversation or null throws
     * ClassCastException here; null leaves session null.
     */
    public Conversation(Object object) {
        session = (EMConversation)object;
    }

    /**
     * Walks the message list from its end backwards and returns the first entry worth showing: any
     * non-text message, or a text message whose text is not empty after trimming, so a trailing "
     * " text is skipped in favour of an earlier one. Null entries are skipped; returns null when
     * nothing qualifies or there is no session.
     */
    public IMMsg getLastMessage() {
        if(session != null) {
            List<EMMessage> messages = session.getAllMessages();
            for(int i = messages.size()-1; i >= 0; i--){
                EMMessage message = messages.get(i);
                if(message != null) {
                    EMMessageBody body = message.getBody();
                    if (body instanceof EMTextMessageBody) {
                        String m = ((EMTextMessageBody) body).getMessage();
                        if(!TextUtils.isEmpty(m) && !TextUtils.isEmpty(m.trim())) {
                            return new IMMsg(message);
                        }
                    } else {
                        return new IMMsg(message);
                    }
                }
            }

        }

        return null;
    }

    /**
     * The conversation id serves as the user name here; "" without a session.
     */
    public String getUserName() {
        return (session != null) ? session.conversationId() : "";
    }

    public int getUnreadMsgCount() {
        return (session != null) ? session.getUnreadMsgCount() : 0;
    }

    public EMConversation getSession() {
        return this.session;
    }

}
