package com.torritra.torvetia.huanxin.utils;

import android.content.Context;

import com.torritra.torvetia.huanxin.bean.IMMsg;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * IM 的提醒设置与通知：读“提醒设置”页保存的开关（notify_receive / notify_sound / notify_vibrate），
 * 后台收到消息时按开关发通知。
 */
public class HuanXinHelper {

    public static final String KEY_RECEIVE = "notify_receive";
    public static final String KEY_SOUND = "notify_sound";
    public static final String KEY_VIBRATE = "notify_vibrate";

    private HuanXinNotifier notifier;

    /** 准备好通知器 */
    public void init() {
        getNotifier(App.getInstance());
    }

    public synchronized HuanXinNotifier getNotifier(Context context) {
        if (notifier == null) {
            notifier = new HuanXinNotifier(context != null ? context : App.getInstance());
        }
        return notifier;
    }

    public boolean isReceiveEnabled() {
        return CacheUtils.getBoolean(App.getInstance(), KEY_RECEIVE, true);
    }

    public boolean isSoundEnabled() {
        return isReceiveEnabled() && CacheUtils.getBoolean(App.getInstance(), KEY_SOUND, true);
    }

    public boolean isVibrateEnabled() {
        return isReceiveEnabled() && CacheUtils.getBoolean(App.getInstance(), KEY_VIBRATE, true);
    }

    /**
     * 应用在后台时收到新消息
     *
     * @param imEnabled 服务端的环信开关；开关关闭时由前端（这里）发通知栏提醒（见 ImController.handleImSwitch）
     */
    public void onNewMessage(IMMsg message, boolean imEnabled) {
        if (imEnabled || !isReceiveEnabled()) {
            return;
        }
        getNotifier(App.getInstance()).onNewMsg(message, isSoundEnabled(), isVibrateEnabled());
    }
}
