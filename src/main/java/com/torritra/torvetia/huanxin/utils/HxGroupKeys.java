package com.torritra.torvetia.huanxin.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.chat.EMClient;

import java.util.List;

/**
 * 群组变化：群解散时删掉本地会话；群成员被禁言/解禁时记下状态（AtMessagePrefs，键为 buildKey(成员, 群)）
 * 并发出 MuteManager.ACTION_MUTE_STATUS 广播，打开的群聊页据此切换输入状态。
 */
public class HxGroupKeys implements EMGroupChangeListener {

    private final Context context;

    public HxGroupKeys(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /** 某成员在某群的状态键 */
    public static String buildKey(String member, String groupId) {
        return member + "_" + groupId;
    }

    @Override
    public void onGroupDestroyed(String groupId, String groupName) {
        EMClient.getInstance().chatManager().deleteConversation(groupId, true);
        AtMessagePrefs.getInstance(context).setAtFlag(buildKey(EMClient.getInstance().getCurrentUser(), groupId), false);
    }

    /** 群成员被禁言 */
    public void onMuteListAdded(String groupId, List<String> mutes, long muteExpire) {
        for (String member : mutes) {
            notifyMute(groupId, member, true);
        }
    }

    /** 群成员被解除禁言 */
    public void onMuteListRemoved(String groupId, List<String> mutes) {
        for (String member : mutes) {
            notifyMute(groupId, member, false);
        }
    }

    private void notifyMute(String groupId, String member, boolean muted) {
        AtMessagePrefs.getInstance(context).setAtFlag(buildKey(member, groupId), muted);
        Intent intent = new Intent(MuteManager.ACTION_MUTE_STATUS);
        intent.putExtra(MuteManager.EXTRA_MEMBER, member);
        intent.putExtra(MuteManager.EXTRA_GROUP, groupId);
        intent.putExtra(MuteManager.EXTRA_MUTED, muted);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
