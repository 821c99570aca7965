package com.torritra.torvetia.huanxin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 群禁言状态通知（本地广播，由 HxGroupKeys 发出）。
 */
public class MuteManager {

    public static final String ACTION_MUTE_STATUS = "com.torritra.wisdomtree.mute.status";
    public static final String EXTRA_MEMBER = "memChatId";
    public static final String EXTRA_GROUP = "groupId";
    public static final String EXTRA_MUTED = "muted";

    public interface MuteCallback {
        void onMuteChanged(String memChatId, String groupId, boolean muted);
    }

    public static class MuteStatReceiver extends BroadcastReceiver {

        private final MuteCallback callback;

        public MuteStatReceiver(MuteCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (callback != null && ACTION_MUTE_STATUS.equals(intent.getAction())) {
                callback.onMuteChanged(intent.getStringExtra(EXTRA_MEMBER), intent.getStringExtra(EXTRA_GROUP),
                        intent.getBooleanExtra(EXTRA_MUTED, false));
            }
        }
    }
}
