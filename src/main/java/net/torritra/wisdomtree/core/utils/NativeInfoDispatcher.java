/*
 * Holds one eagerly created shared instance that forwards TargetNativeInfo to a single listener;
 * setting a new listener replaces the previous one, and setting null stops delivery.
 */
package net.torritra.wisdomtree.core.utils;

import net.torritra.wisdomtree.net.bean.TargetNativeInfo;

/**
 * 把原生跳转信息转发给当前的监听者
 */
public class NativeInfoDispatcher {
    private static NativeInfoDispatcher instance = new NativeInfoDispatcher();
    /**
     * Only one listener at a time, and notifyListener calls it on the caller's thread.
     */
    private NativeInfoListener listener = null;

    public static NativeInfoDispatcher getInstance() {
        return instance;
    }

    //setter
    public void setListener(NativeInfoListener listener) {
        this.listener = listener;
    }

    /**
     * 直接转发给监听者，没有监听者时忽略
     */
    public void notifyListener(TargetNativeInfo target) {
        if(listener != null)
            listener.onNativeInfo(target);
    }

    public interface NativeInfoListener {
        void onNativeInfo(TargetNativeInfo target);
    }
}
