/*
 * Process-wide registry of Listener objects keyed by string, where setMainListener and
 * getMainListener use the key "main".
 */
package net.torritra.wisdomtree.core.utils;

import java.util.HashMap;

/**
 * 消息管理类
 */
public class MessageManager {
    public interface Listener {
        public void refershNewMsg(int unreadCount, Object object);
    }

    private static MessageManager instance = null;

    /**
     * Each construction, including through a subclass, replaces the instance that getInstance
     * returns.
     */
    protected MessageManager() {
        instance = this;
    }

    public static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    /**
     * One listener per key: adding under an existing key replaces the earlier listener, and a
     * missing key yields null.
     */
    private HashMap<String, Listener> listeners = new HashMap<String, Listener>();

    public void setMainListener(Listener listener) {
        listeners.put("main", listener);
    }

    public void addListener(String key, Listener listener) {
        listeners.put(key, listener);
    }

    public Listener getMainListener() {
        return listeners.get("main");
    }

    public Listener getListener(String key) {
        return listeners.get(key);
    }

    /**
     * 移除监听器
     */
    public void removeListener(String key) {
        try {
            listeners.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
