// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMConversation): one account's messages with a user, group or
// chat room, oldest first, and its unread count.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType {
        Chat, GroupChat, ChatRoom, DiscussionGroup, HelpDesk
    }

    private final String id;
    private final EMConversationType type;
    final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    // Up to pageSize messages older than startMsgId (the newest ones when it is not found).
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = messages.size();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).msgId.equals(startMsgId)) {
                end = i;
                break;
            }
        }
        return new ArrayList<EMMessage>(messages.subList(Math.max(0, end - pageSize), end));
    }

    public synchronized int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages) {
            if (m.unread) {
                n++;
            }
        }
        return n;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage m : messages) {
            m.unread = false;
        }
    }

    public synchronized void markMessageAsRead(String msgId) {
        for (EMMessage m : messages) {
            if (m.msgId.equals(msgId)) {
                m.unread = false;
            }
        }
    }

    public synchronized void removeMessage(String msgId) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).msgId.equals(msgId)) {
                messages.remove(i);
            }
        }
    }

    public synchronized void clearAllMessages() {
        messages.clear();
    }

    // No database behind the memory here, so this is the same as clearAllMessages.
    public synchronized void clear() {
        messages.clear();
    }

    // Stores a message made on this device (e.g. a local tip) in this account's conversation.
    public synchronized boolean insertMessage(EMMessage message) {
        message.owner = EMClient.getInstance().getCurrentUser();
        messages.add(message);
        return true;
    }

    synchronized void add(EMMessage m) {
        messages.add(m);
    }

    synchronized EMMessage find(String msgId) {
        for (EMMessage m : messages) {
            if (m.msgId.equals(msgId)) {
                return m;
            }
        }
        return null;
    }
}
