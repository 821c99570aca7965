/*
 * Routes incoming Huanxin messages and builds the notifications and launch intents for them.
 * registerMessageListener splits each message by chat type. Chat-room messages become an ordered
 * broadcast. Group and one-to-one messages first pass the user's do-not-disturb switches and
 * sender checks. Then they go either to the SDK notifier when the app is in the background, or to
 * the MessageManager listeners registered as "main", "im_chat" and "im_cmd_chat" when it is in the
 * foreground. registerNotificationProvider supplies the notifier's text, title and tap intent;
 * ImController installs it when the IM switch is off.
 */
package net.torritra.wisdomtree.core.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.torritra.torvetia.huanxin.bean.Conversation;
import com.torritra.torvetia.huanxin.bean.IMMsg;
import com.torritra.torvetia.huanxin.utils.HuanXinManager;
import com.torritra.torvetia.huanxin.utils.HuanXinNotifier;
import com.torritra.torvetia.huanxin.utils.ImUtils;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.AppForegroundUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.RingtonePlayer;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.SchoolGroupCache;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class ImMessageHandler {

    /**
     * 注册环信消息监听
     */
    public static void registerMessageListener(final Context context) {
        // Every Throwable raised while handling a message is caught and printed at the end,
        // including one from a missing conversation. The callback therefore never throws back into
        // the SDK.
        HuanXinManager.getInstance().addMessageListener(context, new HuanXinManager.MessageReceiver() {
            @Override
            public void onMessage(IMMsg msg) {
                if (msg == null) {
                    return;
                }
                try {
                    if (msg.getChatType() == IMMsg.ChatType.ChatRoom) {
                        String mFrom = msg.getFrom();
                        mFrom = TextUtils.isEmpty(mFrom) ? "" : mFrom;
                        String mMsgId = msg.getMsgId();
                        // An empty or null sender is sent as "" in the "from" extra. The ordered
                        // broadcast lets receivers of this action handle the room message one
                        // after another.
                        Intent intent = new Intent("net.torritra.wisdomtree.core.live.act.NewRoomMessageBroadcastReceiver.ACTION");
                        intent.putExtra("from", mFrom);
                        intent.putExtra("msgid", mMsgId);
                        context.sendOrderedBroadcast(intent, null);
                        // Room messages are marked read as soon as they are broadcast, so they are
                        // not left unread in the room's conversation.
                        Conversation mConversation = HuanXinManager.getInstance().getConversation(msg.getTo());
                        if (mConversation != null) {
                            //设置消息为已读
                            mConversation.getSession().markAllMessagesAsRead();
                        }
                    } else {
                        String user_info_json = msg.getStringAttribute("from_userInfo");
                        // 群会话消息回调
                        // 群聊允许用户设置免打扰
                        if (msg.getChatType() == IMMsg.ChatType.GroupChat) {
                            // 群聊免打扰设置
                            if (SchoolGroupCache.getInstance().getClassSwitch(context, msg.getTo()) == 1) {
                                // A class switch of 1 means the user muted this group. The message
                                // is deleted from the local conversation, and no listener,
                                // notification or sound follows.
                                HuanXinManager.getInstance().getConversation(msg.getTo()).getSession().removeMessage(msg.getMsgId());
                                return;
                            }
                            ArrayList<String> group_list = (ArrayList<String>) CacheUtils.getObject(context, "Group_List", new TypeToken<ArrayList<String>>() {
                            }.getType());
                            // Groups found in the cached "Group_List" only refresh the "main" and
                            // "im_chat" listeners with code 7 and then return. They skip the
                            // background notification, the "im_cmd_chat" listener and the ringtone
                            // below. Groups not in the list fall through to that common handling.
                            if (ListUtils.size(group_list) > 0 && !TextUtils.isEmpty(msg.getTo()) && group_list.indexOf(msg.getTo()) >= 0) {
                                MessageManager.Listener mainListener = MessageManager.getInstance().getListener("main");
                                if (mainListener != null) {
                                    mainListener.refershNewMsg(7, msg);
                                }
                                MessageManager.Listener listener = MessageManager.getInstance().getListener("im_chat");
                                if (listener != null) {
                                    listener.refershNewMsg(7, msg);
                                }
                                return;
                            }
                        } else if (msg.getChatType() == IMMsg.ChatType.Chat) {
                            // 个人与个人会话
                            int from_classId = 0;
                            int from_type = 0;
                            // Without a from_userInfo attribute, class id and type stay 0, and the
                            // type check below falls back to the message's "to_type".
                            if (!TextUtils.isEmpty(user_info_json)) {
                                UserInfo userInfo = ImUtils.fromJson(user_info_json, UserInfo.class);
                                from_classId = userInfo.class_id;
                                from_type = userInfo.type;
                            }
                            try {
                                // A sender type of 0 means the JSON gave none, so the "to_type"
                                // attribute is used. If reading it throws, the inner catch prints
                                // the error and the message still goes on to delivery.
                                int mFromUserType = from_type == 0 ? msg.getIntAttribute("to_type") : from_type;
                                // 允许用户设置拒绝个人与个人会话
                                if (SchoolGroupCache.getInstance().getPersToPersSwitch(context, from_classId) == 1 && mFromUserType == 1) {
                                    // Dropped when the sender's class has person-to-person chat
                                    // turned off (switch value 1) and the resolved sender type is
                                    // 1.
                                    HuanXinManager.getInstance().getConversation(msg.getUserName()).getSession().removeMessage(msg.getMsgId());
                                    return;
                                }
                                // Senders whose id starts with "cmd_" are kept only when their id
                                // equals the key cached under "ge_cmd_imkey". With no key cached,
                                // every such message is removed.
                                if (msg.getFrom().startsWith("cmd_")) {
                                    String cmdImKey = CacheUtils.getString(context, "ge_cmd_imkey");
                                    if (TextUtils.isEmpty(cmdImKey) || !msg.getFrom().equals(cmdImKey)) {
                                        HuanXinManager.getInstance().getConversation(msg.getUserName()).getSession().removeMessage(msg.getMsgId());
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // 判断app进程是否在后台
                        boolean isBackground = !AppForegroundUtils.getInstance().isForeground(context);
                        // Background: the SDK notifier gets the message along with the current IM
                        // switch. Foreground: the listeners refresh, and a ringtone plays when the
                        // SDK's sound setting is on.
                        if (isBackground) { // 如果app处于后台，则发出通知栏消息
                            HuanXinManager.getInstance().getSharedHelper().onNewMessage(msg, ImController.imEnabled);
                        } else {
                            MessageManager.Listener listener = MessageManager.getInstance().getListener("im_chat");
                            if (listener != null) {
                                listener.refershNewMsg(7, msg);
                            }
                            MessageManager.Listener cmdListener = MessageManager.getInstance().getListener("im_cmd_chat");
                            if (cmdListener != null) {
                                cmdListener.refershNewMsg(7, msg);
                            }

                            MessageManager.Listener mainListener = MessageManager.getInstance().getListener("main");
                            if (mainListener != null) {
                                mainListener.refershNewMsg(7, msg);
                            }
                            // 是否需要发出声音
                            if (HuanXinManager.getInstance().getSharedHelper().isSoundEnabled()) { // 需要声音
                                RingtonePlayer mPlayer = RingtonePlayer.getInstance(context);
                                mPlayer.playRingtone(1, 0);
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * 注册通知栏信息提供者，处理 IMMsg
     */
    public static void registerNotificationProvider(final Context context) {
        // Each call replaces the notifier's provider with a new one bound to this context. The
        // same "nickname sent a message" text serves both the single and the summary notification.
        HuanXinManager.getInstance().getSharedHelper().getNotifier(context).setNotificationInfoProvider(new HuanXinNotifier.NotificationProvider() {

            @Override
            public String getDisplayedText(IMMsg message) {
                String attribute = message.getStringAttribute("nickname");
                return attribute + "发来了一条消息";
            }

            @Override
            public String getLatestText(IMMsg message, int fromUsersNum, int messageNum) {
                String attribute = message.getStringAttribute("nickname");
                return attribute + "发来了一条消息";
            }

            @Override
            public String getTitle(IMMsg message) {
                return "智慧树";
            }

            @Override
            public int getSmallIcon(IMMsg message) {
                return 0;
            }

            @Override
            public Intent getLaunchIntent(IMMsg message) {
                Intent intent = new Intent();
                // The target screen is chosen by the conversation's user-name prefix. "cmd_" opens
                // the voice chat screen with the sender as cmdHXUserKey, and "hyww_" opens the
                // chat screen. Any other name yields an empty Intent that still receives the
                // extras below.
                if (message.getUserName().startsWith("cmd_")) {
                    intent = new Intent(context, VoiceChatActivity.class);
                    intent.putExtra("cmdHXUserKey", message.getFrom());
                } else if (message.getUserName().startsWith("hyww_")) {
                    intent = new Intent(context, ChatActivity.class);
                }

                /** 获取是群聊还是单聊 */
                if (message.getChatType() == IMMsg.ChatType.Chat) {
                    // 单聊
                    try {
                        // An exception anywhere in this block is printed and leaves the intent
                        // without the single-chat extras, chatType included.
                        UserInfo fromUser = null, toUser = null;
                        String from_user_json = message.getStringAttribute("from_userInfo");
                        String to_user_json = message.getStringAttribute("to_userInfo");
                        // When both JSON attributes are empty, the flat attributes are used
                        // instead. The peer is built from nickname, headurl, class_name, user_id,
                        // type and sex; the receiving side is built from the "to"-prefixed ones.
                        if (TextUtils.isEmpty(from_user_json) && TextUtils.isEmpty(to_user_json)) {
                            // 兼容旧版本环信
                            fromUser = new UserInfo();
                            toUser = new UserInfo(message.getUserName(), message.getStringAttribute("nickname"), message.getStringAttribute("headurl"), message.getStringAttribute("class_name"));
                            toUser.user_id = message.getIntAttribute("user_id");
                            toUser.type = message.getIntAttribute("type");
                            toUser.sex = message.getIntAttribute("sex");
                            fromUser.nickname = message.getStringAttribute("tonickname");
                            fromUser.avatar = message.getStringAttribute("toheadurl");
                            fromUser.user_id = message.getIntAttribute("touserid");
                            fromUser.type = message.getIntAttribute("to_type");
                            fromUser.sex = message.getIntAttribute("to_sex");
                        } else {
                            // Sides are swapped on purpose for the chat screen. The sender's JSON
                            // becomes toUser, passed as "UserInfo", and the receiver's JSON
                            // becomes fromUser.
                            toUser = ImUtils.fromJson(from_user_json, UserInfo.class);
                            fromUser = ImUtils.fromJson(to_user_json, UserInfo.class);
                        }
                        // 补全用户信息
                        if (fromUser != null) {
                            // A receiver of type 3 is replaced by the logged-in user. Type 2 is
                            // completed as a class and other types as a person, both with the flag
                            // false.
                            if (fromUser.type == 3) {
                                fromUser = App.getUserInfo();
                            } else {
                                if (fromUser.type == 2) {// 班级
                                    UserSessionManager.getInstance().completeClassInfo(context, fromUser, false);
                                } else { // 人
                                    UserSessionManager.getInstance().completeUserInfo(context, fromUser, false);
                                }
                            }
                        }
                        intent.putExtra("UserInfo", toUser);
                        if (fromUser != null) {
                            intent.putExtra("fromUser", fromUser);
                        }
                        intent.putExtra("chatType", 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 获取当前注册的用户信息，判断身份；群不设置 UserInfo
                    try {
                        // A cache size of 1 is treated as a parent account. Only parents with more
                        // than one child get a fromUser, built for the child or children in this
                        // group's class.
                        if (App.getCacheSize() == 1 && App.getUserInfo() != null) {// 家长
                            UserInfo _user_info = App.getUserInfo();
                            int child_size = ListUtils.size(_user_info.children);
                            if (child_size > 1) {
                                UserInfo mChildUserInfo = new UserInfo();
                                mChildUserInfo.user_id = _user_info.user_id;
                                mChildUserInfo.type = _user_info.type;
                                String group_name = message.getStringAttribute("group_name");
                                if (TextUtils.isEmpty(group_name)) {
                                    // With no group_name attribute, the SDK's stored name for the
                                    // group id is used for matching.
                                    group_name = HuanXinManager.getInstance().getGroupName(message.getTo());
                                }
                                String child_name_str = "";
                                // Children whose class_name equals the group name are collected.
                                // The first match sets child_id, and later matches are joined with
                                // "、". For example, children Ann and Bo both in class "Sun" give
                                // "Ann、Bo", so more_child_name becomes "Ann、Bo家长". A single match
                                // leaves more_child_name unset.
                                for (int i = 0; i < child_size; i++) {
                                    UserInfo.Children _children = _user_info.children.get(i);
                                    if (TextUtils.equals(group_name, _children.class_name)) {
                                        if (TextUtils.isEmpty(child_name_str)) {
                                            child_name_str = _children.name;
                                            mChildUserInfo.child_id = _children.child_id;
                                        } else {
                                            child_name_str = child_name_str + "、" + _children.name;
                                        }
                                    }
                                }
                                if (child_name_str.indexOf("、") > 0) {
                                    mChildUserInfo.more_child_name = child_name_str + "家长";
                                }
                                UserSessionManager.getInstance().completeUserInfo(context, mChildUserInfo, false);
                                // The child identity is attached only if user_id is not -1 after
                                // completion.
                                if (mChildUserInfo.user_id != -1) {
                                    intent.putExtra("fromUser", mChildUserInfo);
                                }
                            }
                        } else if (App.getCacheSize() == 2 && App.getUserInfo() != null) {// 老师
                            // A cache size of 2 is treated as a teacher. With more than one class,
                            // the class whose name matches the group supplies class_id; if several
                            // match, the last one wins because the loop never breaks.
                            UserInfo _user_info = App.getUserInfo();
                            List<UserInfo.Class> class_list = App.getUserInfo().classes;
                            if (class_list != null && class_list.size() > 1) {
                                UserInfo mClassInfo = new UserInfo();
                                mClassInfo.user_id = _user_info.user_id;
                                mClassInfo.type = _user_info.type;
                                String group_name = message.getStringAttribute("group_name");
                                if (TextUtils.isEmpty(group_name)) {
                                    group_name = HuanXinManager.getInstance().getGroupName(message.getTo());
                                }
                                for (int i = 0; i < class_list.size(); i++) {
                                    if (TextUtils.equals(group_name, class_list.get(i).class_name)) {
                                        mClassInfo.class_id = class_list.get(i).class_id;
                                    }
                                }
                                UserSessionManager.getInstance().completeClassInfo(context, mClassInfo, false);
                                if (mClassInfo.user_id != -1) {
                                    intent.putExtra("fromUser", mClassInfo);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 群聊
                    intent.putExtra("chatType", 2);
                    // Group extras are set even when the identity block above threw. The groupName
                    // extra uses only the message attribute, not the SDK fallback used for
                    // matching.
                    intent.putExtra("groupId", message.getTo());
                    intent.putExtra("groupName", message.getStringAttribute("group_name"));
                }
                return intent;
            }
        });
    }
}
