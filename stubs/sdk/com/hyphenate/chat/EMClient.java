// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMClient): one logged-in account per process over the
// in-memory EMServer; login and logout answer at once, and login hands over the messages that came while away.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.util.PathUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private EMOptions options = new EMOptions();
    private boolean debugMode;
    private volatile String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.options = options;
        PathUtil.getInstance().initDirs(context);
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void login(String user, String password, EMCallBack callback) {
        int code = EMServer.login(user, password);
        if (code != 0) {
            callback.onError(code, "wrong password for " + user);
            return;
        }
        currentUser = user;
        callback.onSuccess();
        for (EMConnectionListener l : connectionListeners) {
            l.onConnected();
        }
        for (EMMessage m : EMServer.takeOffline(user)) {
            chatManager.notifyReceived(m);
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        String user = currentUser;
        if (user != null) {
            EMServer.leaveRooms(user, null);
        }
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }
}
