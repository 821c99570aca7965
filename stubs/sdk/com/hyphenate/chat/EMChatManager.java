// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMChatManager): the logged-in account's conversations and
// messages in EMServer; sending stores and delivers at once.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager() {
    }

    private static String me() {
        return EMClient.getInstance().getCurrentUser();
    }

    public void sendMessage(EMMessage message) {
        if (message.from == null) {
            message.from = me();
        }
        if (me() == null || message.from == null) {
            message.status = EMMessage.Status.FAIL;
            if (message.callback != null) {
                message.callback.onError(EMError.USER_NOT_LOGIN, "not logged in");
            }
            return;
        }
        message.status = EMMessage.Status.INPROGRESS;
        if (message.body instanceof EMFileMessageBody) {
            EMFileMessageBody file = (EMFileMessageBody) message.body;
            file.remoteUrl = file.localUrl;
            if (file instanceof EMImageMessageBody) {
                ((EMImageMessageBody) file).thumbnailUrl = file.localUrl;
                ((EMImageMessageBody) file).thumbnailLocalPath = file.localUrl;
            }
        }
        EMServer.deliver(message);
        message.progress = 100;
        message.status = EMMessage.Status.SUCCESS;
        if (message.callback != null) {
            message.callback.onProgress(100, "");
            message.callback.onSuccess();
        }
    }

    // The thumbnail is the sender's image file on this machine.
    public void downloadThumbnail(EMMessage message) {
        if (message.body instanceof EMImageMessageBody) {
            EMImageMessageBody image = (EMImageMessageBody) message.body;
            image.thumbnailLocalPath = image.thumbnailUrl;
            if (message.callback != null) {
                message.callback.onSuccess();
            }
        }
    }

    public void recallMessage(EMMessage message) throws HyphenateException {
        if (me() == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        EMServer.recall(message);
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public void loadAllConversations() {
        // kept in memory already
    }

    public EMMessage getMessage(String msgId) {
        return EMServer.findMessage(me(), msgId);
    }

    public EMConversation getConversation(String id) {
        return me() == null ? null : EMServer.conversation(me(), id, EMConversation.EMConversationType.Chat, false);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        return me() == null ? null : EMServer.conversation(me(), id, type, createIfNotExists);
    }

    public Map<String, EMConversation> getAllConversations() {
        return me() == null ? Collections.<String, EMConversation>emptyMap() : EMServer.conversationsOf(me());
    }

    public int getUnreadMessageCount() {
        int n = 0;
        for (EMConversation c : new ArrayList<EMConversation>(getAllConversations().values())) {
            n += c.getUnreadMsgCount();
        }
        return n;
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        if (me() == null) {
            return false;
        }
        synchronized (EMServer.class) {
            return EMServer.conversationsOf(me()).remove(id) != null;
        }
    }

    void notifyReceived(EMMessage message) {
        List<EMMessage> list = Collections.singletonList(message);
        for (EMMessageListener l : listeners) {
            if (message.type == EMMessage.Type.CMD) {
                l.onCmdMessageReceived(list);
            } else {
                l.onMessageReceived(list);
            }
        }
    }

    void notifyRecalled(EMMessage message) {
        List<EMMessage> list = Collections.singletonList(message);
        for (EMMessageListener l : listeners) {
            l.onMessageRecalled(list);
        }
    }
}
