package com.torritra.torvetia.huanxin.utils;

import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.torritra.torvetia.huanxin.bean.Conversation;
import com.torritra.torvetia.huanxin.bean.ExtendField;

import net.torritra.wisdomtree.net.bean.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 组装要发送的环信消息：正文 + 发送者/接收者资料扩展字段（接收端据此显示头像、昵称、打开会话）。
 * 另外提供当前账号、未读数与单聊会话列表的查询。
 */
public class ImMessageBuilder {

    /** 本客户端的 IM 协议版本（extend_field.im_version_code） */
    public static final int IM_VERSION_CODE = 1;

    private static ImMessageBuilder instance;

    public static synchronized ImMessageBuilder getInstance() {
        if (instance == null) {
            instance = new ImMessageBuilder();
        }
        return instance;
    }

    /** 当前登录的环信账号 */
    public String getCurrentUser() {
        String user = EMClient.getInstance().getCurrentUser();
        return user == null ? "" : user;
    }

    /** 与某个账号的会话未读数 */
    public int getUnreadCountForUser(String username) {
        EMConversation conv = EMClient.getInstance().chatManager().getConversation(username);
        return conv == null ? 0 : conv.getUnreadMsgCount();
    }

    /** 单聊会话列表（不含空会话和与自己的会话），最近的在前 */
    public List<Conversation> getChatConversations(int userId) {
        String self = ImUtils.toImUserId(userId);
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conv : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conv.getType() == EMConversation.EMConversationType.Chat && conv.getLastMessage() != null
                    && !self.equals(conv.conversationId())) {
                list.add(conv);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                long ta = a.getLastMessage().getMsgTime();
                long tb = b.getLastMessage().getMsgTime();
                return ta > tb ? -1 : (ta == tb ? 0 : 1);
            }
        });
        List<Conversation> result = new ArrayList<Conversation>();
        for (EMConversation conv : list) {
            result.add(new Conversation(conv));
        }
        return result;
    }

    // ------------------------------------------------------------------ 单聊

    public EMMessage createTextMessage(String content, UserInfo from, UserInfo to) {
        EMMessage message = EMMessage.createTxtSendMessage(content, imId(to));
        fillChat(message, from, to);
        return message;
    }

    public EMMessage createVoiceMessage(String filePath, int seconds, UserInfo from, UserInfo to) {
        EMMessage message = EMMessage.createVoiceSendMessage(filePath, seconds, imId(to));
        fillChat(message, from, to);
        return message;
    }

    public EMMessage createImageMessage(String filePath, UserInfo from, UserInfo to) {
        EMMessage message = EMMessage.createImageSendMessage(filePath, false, imId(to));
        fillChat(message, from, to);
        return message;
    }

    /** 发给指定账号（如语音助手 cmd_ 账号）的语音，带双方资料 */
    public EMMessage createVoiceMessageWithExtra(String filePath, int seconds, UserInfo from, UserInfo to,
                                                 String toUserName) {
        EMMessage message = EMMessage.createVoiceSendMessage(filePath, seconds, toUserName);
        fillChat(message, from, to);
        return message;
    }

    // ------------------------------------------------------------------ 群聊

    public EMMessage createGroupTextMessage(String content, UserInfo from, String groupId, String groupName) {
        EMMessage message = EMMessage.createTxtSendMessage(content, groupId);
        fillGroup(message, from, groupId, groupName);
        return message;
    }

    /** 含 @ 的群消息：被 @ 的账号列表放在 "em_at_list"（@所有人 为 "ALL"） */
    public EMMessage createGroupTextMessageWithAt(String content, UserInfo from, String groupId, String groupName) {
        EMMessage message = createGroupTextMessage(content, from, groupId, groupName);
        message.setAttribute(MentionManager.AT_LIST, MentionManager.getInstance().getAtList(content));
        return message;
    }

    public EMMessage createGroupVoiceMessage(String filePath, int seconds, UserInfo from, String groupId,
                                             String groupName) {
        EMMessage message = EMMessage.createVoiceSendMessage(filePath, seconds, groupId);
        fillGroup(message, from, groupId, groupName);
        return message;
    }

    public EMMessage createGroupImageMessage(String filePath, UserInfo from, String groupId, String groupName) {
        EMMessage message = EMMessage.createImageSendMessage(filePath, false, groupId);
        fillGroup(message, from, groupId, groupName);
        return message;
    }

    // ------------------------------------------------------------------ 聊天室

    public EMMessage createChatRoomTextMessage(String content, UserInfo from, String roomId) {
        EMMessage message = EMMessage.createTxtSendMessage(content, roomId);
        message.setChatType(EMMessage.ChatType.ChatRoom);
        fillSender(message, from);
        return message;
    }

    // ------------------------------------------------------------------ 扩展字段

    private static String imId(UserInfo user) {
        if (user == null) {
            return "";
        }
        return TextUtils.isEmpty(user.hx_username) ? ImUtils.toImUserId(user.user_id) : user.hx_username;
    }

    private static void fillSender(EMMessage message, UserInfo from) {
        ExtendField field = new ExtendField();
        field.im_version_code = IM_VERSION_CODE;
        message.setAttribute("extend_field", ImUtils.toJson(field));
        if (from == null) {
            return;
        }
        message.setAttribute("from_userInfo", ImUtils.toJson(from));
        message.setAttribute("user_id", from.user_id);
        message.setAttribute("type", from.type);
        message.setAttribute("sex", from.sex);
        message.setAttribute("nickname", from.getNickname() == null ? "" : from.getNickname());
        message.setAttribute("headurl", from.avatar == null ? "" : from.avatar);
        message.setAttribute("call", from.call == null ? "" : from.call);
        message.setAttribute("class_name", from.class_name == null ? "" : from.class_name);
    }

    private static void fillChat(EMMessage message, UserInfo from, UserInfo to) {
        message.setChatType(EMMessage.ChatType.Chat);
        fillSender(message, from);
        if (to == null) {
            return;
        }
        message.setAttribute("to_userInfo", ImUtils.toJson(to));
        message.setAttribute("touserid", to.user_id);
        message.setAttribute("to_type", to.type);
        message.setAttribute("to_sex", to.sex);
        message.setAttribute("tonickname", to.getNickname() == null ? "" : to.getNickname());
        message.setAttribute("toheadurl", to.avatar == null ? "" : to.avatar);
    }

    private static void fillGroup(EMMessage message, UserInfo from, String groupId, String groupName) {
        message.setChatType(EMMessage.ChatType.GroupChat);
        fillSender(message, from);
        message.setAttribute("groupid", groupId);
        message.setAttribute("group_name", groupName == null ? "" : groupName);
    }
}
