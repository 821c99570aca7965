package com.torritra.torvetia.huanxin.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 群聊 @ 提醒。输入时记下被 @ 的成员（addMention），发送时据此生成 "em_at_list"；
 * 收到 @ 我的群消息时记下该群（AtMessagePrefs 的 AT_GROUPS），进入该群后清除。
 */
public class MentionManager {

    /** 消息扩展字段：被 @ 的环信账号，逗号分隔；@所有人 时为 ALL */
    public static final String AT_LIST = "em_at_list";
    public static final String AT_ALL_VALUE = "ALL";
    public static final String AT_ALL_TEXT = "@所有人";

    private static MentionManager instance;

    /** 环信账号 -> 昵称 */
    private final Map<String, String> mentions = new LinkedHashMap<String, String>();

    public static synchronized MentionManager getInstance() {
        if (instance == null) {
            instance = new MentionManager();
        }
        return instance;
    }

    /**
     * @param userId     被 @ 成员的环信账号
     * @param torvetiaId 被 @ 成员在本应用的用户 id
     * @param nickName   输入框里显示的昵称
     */
    public synchronized void addMention(String userId, String torvetiaId, String nickName) {
        mentions.put(userId, nickName);
    }

    /** 清空本次输入记下的 @ */
    public synchronized void reset() {
        mentions.clear();
    }

    public synchronized boolean containsAtMention(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        for (String nick : mentions.values()) {
            if (content.contains("@" + nick)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsAtAll(String content) {
        return content != null && content.contains(AT_ALL_TEXT);
    }

    /** 消息里实际出现的被 @ 账号 */
    public synchronized String getAtList(String content) {
        if (containsAtAll(content)) {
            return AT_ALL_VALUE;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : mentions.entrySet()) {
            if (content != null && content.contains("@" + e.getValue())) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(e.getKey());
            }
        }
        return sb.toString();
    }

    /** 这条群消息是否 @ 了当前用户 */
    public boolean isMarkable(EMMessage message) {
        if (message == null || message.getChatType() != EMMessage.ChatType.GroupChat
                || message.direct() != EMMessage.Direct.RECEIVE) {
            return false;
        }
        String atList = message.getStringAttribute(AT_LIST, "");
        if (TextUtils.isEmpty(atList)) {
            return false;
        }
        if (AT_ALL_VALUE.equals(atList)) {
            return true;
        }
        String me = EMClient.getInstance().getCurrentUser();
        for (String id : atList.split(",")) {
            if (id.equals(me)) {
                return true;
            }
        }
        return false;
    }

    /** 收到新消息：@ 了我的群记入 AT_GROUPS */
    public void handleMessages(Context context, List<EMMessage> messages) {
        AtMessagePrefs prefs = AtMessagePrefs.getInstance(context);
        Set<String> groups = prefs.getAtGroups();
        Set<String> updated = groups == null ? new HashSet<String>() : new HashSet<String>(groups);
        boolean changed = false;
        for (EMMessage message : messages) {
            if (isMarkable(message)) {
                changed |= updated.add(message.getTo());
            }
        }
        if (changed) {
            prefs.saveAtGroups(updated);
        }
    }

    /** 进入群聊：该群的 @ 提醒已读 */
    public void enterGroup(Context context, String groupId) {
        AtMessagePrefs prefs = AtMessagePrefs.getInstance(context);
        Set<String> groups = prefs.getAtGroups();
        if (groups != null && groups.contains(groupId)) {
            Set<String> updated = new HashSet<String>(groups);
            updated.remove(groupId);
            prefs.saveAtGroups(updated);
        }
    }
}
