/*
 * Wraps the Hyphenate EMClient for the app. init starts the SDK with auto-login off, so a session
 * exists only after an explicit login call, and registerConnectionListener handles connect and
 * disconnect events. On connect it loads local groups and conversations and then fetches joined
 * groups from the server; that fetch sets groupsLoaded, which syncGroups needs before it compares
 * groups. Message, conversation and chat room calls turn SDK objects into the app's IMMsg and
 * Conversation wrappers and pass SDK callbacks on to the small interfaces declared at the end.
 * Retry counters, the per-room listener map and the daily report date live in the singleton.
 */
package com.torritra.torvetia.huanxin.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.util.NetUtils;
import com.hyphenate.util.PathUtil;
import com.torritra.torvetia.huanxin.bean.Conversation;
import com.torritra.torvetia.huanxin.bean.IMMsg;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torritra.utils.AppForegroundUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.RingtonePlayer;
import net.torritra.utils.UrlHashUtil;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.ImUserUnregisteredRequest;
import net.torritra.wisdomtree.net.bean.ImUserUnregisteredResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.cache.CachedConfigReader;

/**
 * IM 快捷操作管理工具类
 */
public class HuanXinManager {

    private static HuanXinManager instance;
    public int appId;
    /**
     * retryCount is the number of automatic re-logins left; onConnected and every disconnect that
     * is not retried reset it to 2. reconnectMode is the value handed to loginUser on a retry:
     * registerConnectionListener sets it and logout zeroes it.
     */
    private int retryCount = 2, reconnectMode;
    /**
     * Time of the last disconnect that did not trigger a retry; a retry needs more than 100000 ms
     * to have passed since then.
     */
    private long lastDisconnectTime;
    protected static HuanXinHelper sharedHelper = null;
    private Application app;
    /**
     * Set only when the server group fetch in onConnected succeeds, and cleared by logout;
     * syncGroups does nothing while it is false.
     */
    private boolean groupsLoaded = false;
    /**
     * yyyy-MM-dd string of the day of the last unregistered-user report. The login error path and
     * syncGroups share it, so a report from either one suppresses the other until the date
     * changes.
     */
    public String lastRequestDate;
    /**
     * Maps roomId to the change listener registered for that room, so a rejoin or a quit can
     * unregister the old listener. Every access synchronizes on the map itself.
     */
    private final Map<String, EMChatRoomChangeListener> chatRoomListeners = new HashMap<>();

    /**
     * Any construction, including through a subclass, replaces the instance that getInstance
     * returns.
     */
    protected HuanXinManager() {
        instance = this;
    }

    public static HuanXinManager getInstance() {
        if (instance == null) {
            instance = new HuanXinManager();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public void init(Application application, int appId) {
        // Any Throwable from the steps below is swallowed, and the method returns normally.
        try {
            // appId and app are stored before the process check, so they are set even when SDK
            // init is skipped; isNetworkReady, getNotifier and syncGroups read app.
            this.appId = appId;
            this.app = application;
            String processAppName = AppForegroundUtils.getProcessName(application, android.os.Process.myPid());
            // 取不到当前进程名时不初始化SDK
            if (processAppName == null||processAppName.equals("")) {
                return;
            }
            RingtonePlayer.getInstance(application).ensureRingtoneFile();
            // 初始化环信SDK
            EMClient.getInstance().init(application, createOptions());

            // 设置开启debug模式
            EMClient.getInstance().setDebugMode(true);

            ArrayList<String> groups = (ArrayList<String>) CacheUtils.readCache(application, "Group_List", new TypeToken<ArrayList<String>>() {
            }.getType());
        } catch (Throwable e) {
            //表示SDK初始化失败！
        }
    }

    /**
     * With auto-login off, the SDK does not restore a session by itself.
     */
    EMOptions createOptions() {
        EMOptions options = new EMOptions();
        // 关闭自动登录
        options.setAutoLogin(false);
        return options;
    }

    // 登录环信
    public void loginUser(Context context, final int userId) {
        // With no callback, success, progress and ordinary errors are dropped.
        loginUserWithCallback(context, userId, null);
    }

    // 登录环信
    @SuppressWarnings("unchecked")
    public void loginUserWithCallback(final Context context, final int userId, final MessageCallback callback) {
        // Passes SDK results to callback when it is non-null. Error code 202 never reaches
        // callback; it only triggers at most one IM_USER_UNREGISTERED report per calendar day.
        final EMCallBack emCallBack = new EMCallBack() {

            @Override
            public void onSuccess() {
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null)
                    callback.onProgress(progress, status);
            }

            @Override
            public void onError(int errorCode, String error) {
                if (errorCode == 202) {
                    // 用户未注册时每天最多上报一次
                    String thisDate = DateUtils2.format(System.currentTimeMillis(),"yyyy-MM-dd");
                    // Example: a failure at 09:00 stores that day's string. A second failure at
                    // 15:00 on the same day matches it and returns without sending a request.
                    if (TextUtils.equals(lastRequestDate,thisDate)){
                        return;
                    }
                    lastRequestDate = thisDate;
                    ImUserUnregisteredRequest request = new ImUserUnregisteredRequest();
                    request.user_id = userId;
                    // The report's response is ignored in both outcomes.
                    HttpRequester.getInstance().sendJsonWithAes(context, ApiUrls.IM_USER_UNREGISTERED, request,
                            ImUserUnregisteredResult.class,new ResponseCallback<ImUserUnregisteredResult>() {
                                @Override
                                public void requestSucceed(ImUserUnregisteredResult tFresponse) {

                                }
                                @Override
                                public void requestFailed(int errCode, Object response) {

                                }
                            },false);
                } else {
                    if (callback != null)
                        callback.onError(errorCode, error);
                }
            }

        };

        // A userId of 0 does nothing, and callback is never invoked. Because logout zeroes
        // reconnectMode, a reconnect after logout ends up here.
        if (userId != 0) {
            // The IM account name is the user id with the hyww_ prefix. The password is
            // UrlHashUtil.hash of that name joined with a fixed suffix.
            final String imUserId = ImUtils.toImUserId(userId);
            // 环信密码：IM用户名加固定后缀后取摘要
            final String applicantSkey =  imUserId + "_" + "123456";
            String md5ApplicationKey = UrlHashUtil.hash(applicantSkey);
            // A RuntimeException thrown synchronously by login is only printed; the callback is
            // not told.
            try {// 登录服务器
                EMClient.getInstance().login(imUserId, md5ApplicationKey, emCallBack);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    // 加入聊天室
    public void joinChatRoom(final String roomId, final ChatRoomCallback callback) {
        // Listeners are registered only after a successful join; a failed join only reports
        // onJoinError.
        EMClient.getInstance().chatroomManager().joinChatRoom(roomId, new EMValueCallBack() {

            @Override
            public void onSuccess(Object value) {
                handleJoined((EMChatRoom) value);
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null)
                    callback.onJoinError(code, error);
            }

            @SuppressWarnings("unused")
            public void handleJoined(EMChatRoom emChatRoom) {
                if (callback != null)
                    callback.onJoined();
                // Drops any listener left from an earlier join of the same room before adding the
                // new one, so events are not delivered twice.
                removeChatRoomListener(roomId);
                // Only room destruction and removal from the room are forwarded; all other room
                // events are ignored.
                EMChatRoomChangeListener listener = new EMChatRoomChangeListener() {
                    @Override
                    public void onChatRoomDestroyed(String destroyedroomId, String roomName) {
                        if (callback != null)
                            callback.onChatRoomDestroyed(destroyedroomId, roomName);
                    }

                    @Override
                    public void onMemberJoined(String roomId, String participant) {
                    }

                    @Override
                    public void onMemberExited(String roomId, String roomName, String participant) {
                    }

                    @Override
                    public void onRemovedFromChatRoom(String roomId, String roomName, String participant) {
                        if (callback != null)
                            callback.onRemovedFromChatRoom(roomId, roomName, participant);
                    }

                    @Override
                    public void onMuteListAdded(String chatRoomId, List<String> mutes, final long expireTime) {
                    }

                    @Override
                    public void onMuteListRemoved(String chatRoomId, List<String> mutes) {
                    }

                    @Override
                    public void onAdminAdded(String chatRoomId, String admin) {
                    }

                    @Override
                    public void onAdminRemoved(String chatRoomId, String admin) {
                    }

                    @Override
                    public void onOwnerChanged(String chatRoomId, String newOwner, String oldOwner) {
                    }

                    @Override
                    public void onAnnouncementChanged(String chatRoomId, String announcement) {
                    }
                };
                synchronized (chatRoomListeners) {
                    chatRoomListeners.put(roomId, listener);
                }
                // The SDK registration happens outside the lock; only the map update is guarded.
                EMClient.getInstance().chatroomManager().addChatRoomChangeListener(listener);
            }

        });
    }

    public void registerConnectionListener(final Context context, int mode, final ConnectionCallback callback) {
        // Each call adds another connection listener and never removes earlier ones.
        this.reconnectMode = mode;

        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
                // A successful connection restores the full retry budget.
                retryCount = 2;
                // The Runnable runs directly on the calling thread; it is not posted anywhere
                // else.
                final Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Logger.log(true, "im登录成功--------->", "成功");
                            // 加载本地群组
                            EMClient.getInstance().groupManager().loadAllGroups();
                            // 加载本地会话
                            EMClient.getInstance().chatManager().loadAllConversations();
                            // 从服务器异步获取已加入的群组
                            EMClient.getInstance().groupManager().asyncGetJoinedGroupsFromServer(new EMValueCallBack() {
                                @Override
                                public void onSuccess(Object o) {
                                    handleGroups((List<EMGroup>) o);
                                }

                                public void handleGroups(List<EMGroup> groups) {
                                    // The group list itself is ignored; success only marks groups
                                    // as loaded for syncGroups.
                                    groupsLoaded = true;
                                }

                                @Override
                                public void onError(int i, String s) {
                                }
                            });

                            // This is called right after the async group fetch starts, so
                            // groupsLoaded may still be false when the caller gets onConnected.
                            if (callback != null) {
                                callback.onConnected();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                run.run();
            }

            @Override
            public void onDisconnected(int code) {
                // With no network, no retry is attempted and the disconnect is recorded.
                if (NetUtils.hasNetwork(context)) {
                    // 错误码300、303时，在剩余次数和间隔允许的情况下重新登录
                    if ((code == 300 || code == 303) && retryCount > 0 && System.currentTimeMillis() - lastDisconnectTime > 100000) {
                        retryCount--;
                        // reconnectMode goes in loginUser's userId position, so the re-login uses
                        // that stored value as the user id.
                        loginUser(context, reconnectMode);
                        return;
                    }
                }
                lastDisconnectTime = System.currentTimeMillis();
                retryCount = 2;
            }
        });
    }

    /**
     * 退出聊天室
     */
    public void quitChatRoom(final String roomId) {
        // Runs synchronously and passes false when deleting the conversation, unlike
        // deleteConversation, which passes true.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                EMClient.getInstance().chatManager().deleteConversation(roomId, false);
            }
        };
        task.run();
        // The room's listener is unregistered before the room is left.
        removeChatRoomListener(roomId);
        EMClient.getInstance().chatroomManager().leaveChatRoom(roomId);
    }

    /**
     * Removes the entry under the lock and unregisters it from the SDK outside the lock; a room
     * with no entry is a no-op.
     */
    private void removeChatRoomListener(String roomId) {
        EMChatRoomChangeListener old;
        synchronized (chatRoomListeners) {
            old = chatRoomListeners.remove(roomId);
        }
        if (old != null)
            EMClient.getInstance().chatroomManager().removeChatRoomListener(old);
    }

    /**
     * 发送消息并注册监听
     */
    public void sendMessage(final IMMsg msg, boolean needSend, final MessageCallback callback) {

        // A null msg or a null emMessage does nothing, and the callback never fires.
        if (msg != null && msg.emMessage != null) {
            // The status callback is attached before sending so no result is missed. With needSend
            // false this only attaches it, exactly as setMessageCallback does.
            msg.emMessage.setMessageStatusCallback(new EMCallBack() {

                @Override
                public void onSuccess() {
                    if (callback != null)
                        callback.onSuccess();
                }

                @Override
                public void onError(int errorCode, String error) {
                    if (callback != null)
                        callback.onError(errorCode, error);
                }

                @Override
                public void onProgress(int progress, String status) {
                    if (callback != null)
                        callback.onProgress(progress, status);
                }
            });

            // 开始发送
            if (needSend)
                EMClient.getInstance().chatManager().sendMessage(msg.emMessage);
        }
    }

    /**
     * 注册消息状态监听
     */
    public void setMessageCallback(final IMMsg msg, final MessageCallback callback) {

        // Same callback wiring as sendMessage, but nothing is sent.
        if (msg != null && msg.emMessage != null) {
            msg.emMessage.setMessageStatusCallback(new EMCallBack() {

                @Override
                public void onSuccess() {
                    if (callback != null)
                        callback.onSuccess();
                }

                @Override
                public void onError(int errorCode, String error) {
                    if (callback != null)
                        callback.onError(errorCode, error);
                }

                @Override
                public void onProgress(int progress, String status) {
                    if (callback != null)
                        callback.onProgress(progress, status);
                }
            });
        }

    }

    /**
     * Zeroing reconnectMode turns any later automatic re-login into a no-op. Clearing groupsLoaded
     * stops syncGroups until the next connect.
     */
    public void logout(Context context) {
        reconnectMode = 0;
        groupsLoaded = false;

        CacheUtils.removeCache(context, "Group_List");

        // The SDK's logout result is ignored; the local state above is reset whatever happens.
        EMClient.getInstance().logout(false, new EMCallBack() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    public void onStart(Context context) {
    }

    /**
     * Each call registers fresh message and group change listeners, and none are removed here.
     */
    public void addMessageListener(final Context context, final MessageReceiver receiver) {

        // 注册消息监听
        registerMessageListener(new EMMessageListener() {

            @Override
            public void onMessageReceived(List<EMMessage> messages) {

                // A null receiver skips delivery, but the whole batch still goes to
                // MentionManager.
                for (EMMessage message : messages) {
                    if (receiver != null)
                        receiver.onMessage(new IMMsg(message));
                }

                MentionManager.getInstance().handleMessages(context, messages);
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> arg0) {
            }

            @Override
            public void onMessageRead(List<EMMessage> arg0) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> arg0) {
            }

            @Override
            public void onMessageChanged(EMMessage arg0, Object arg1) {
            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {
                // Recalled messages go to RecallHelper, not to the receiver.
                RecallHelper.recallMessagesByUser(context, messages);
            }
        });

        // 监听群组变化
        EMClient.getInstance().groupManager().addGroupChangeListener(new HxGroupKeys(context));

    }

    // 添加消息监听
    public void registerMessageListener(EMMessageListener listener) {
        EMClient.getInstance().chatManager().addMessageListener(listener);
    }

    /**
     * Any exception from the SDK is reported as not connected.
     */
    public boolean isConnected() {
        boolean result = false;
        try {
            result = EMClient.getInstance().isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public File getImageDir() {
        return PathUtil.getInstance().getImagePath();
    }

    public String getGroupName(String groupId) {
        EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
        // Returns an empty string when the SDK has no group with that id locally.
        return group != null ? group.getGroupName() : "";
    }

    public void updateGroupList(ArrayList<String> groups) {
    }

    /** 与 syncGroups 相同（调用方用到的另一个名字） */
    public void updateGroupList(int userId, ArrayList<String> groups) {
        syncGroups(userId, groups);
    }

    /**
     * Returns null when the SDK has no message with that id.
     */
    public IMMsg getMessage(String msgId) {
        EMMessage msg = EMClient.getInstance().chatManager().getMessage(msgId);
        IMMsg resultMsg = null;
        if (msg != null) {
            resultMsg = new IMMsg(msg);
        }
        return resultMsg;
    }

    /**
     * conv must not be null. A null session yields null, even though the lookup itself uses only
     * msgId turned into a string.
     */
    public IMMsg getMessageById(Conversation conv, int msgId) {
        IMMsg unStartMsg = null;
        if (conv.session != null) {
            EMMessage tempMessage = EMClient.getInstance().chatManager().getMessage(msgId + "");
            if (tempMessage != null) {
                unStartMsg = new IMMsg(tempMessage);
            }
        }
        return unStartMsg;
    }

    public ArrayList<IMMsg> loadMoreMessages(Conversation conv, String msgId, int count) {
        ArrayList<IMMsg> emMessages = new ArrayList<IMMsg>();
        try {
            // Any exception, including one from a null conv or session, is swallowed, and the
            // messages collected so far are returned.
            List<EMMessage> msgs = conv.session.loadMoreMsgFromDB(msgId, count);
            int size = ListUtils.size(msgs);
            for (int i = 0; i < size; i++) {
                emMessages.add(new IMMsg(msgs.get(i)));
            }
        } catch (Exception ex) {
        }
        return emMessages;
    }

    /**
     * 获取会话中的全部消息
     */
    public ArrayList<IMMsg> getAllMessages(String conversation) {
        ArrayList<IMMsg> imMessages = new ArrayList<IMMsg>();
        try {
            EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(conversation);
            // If getting the conversation or its messages throws, the exception is printed and
            // whatever was collected is returned.
            List<EMMessage> emMessages = emConversation.getAllMessages();
            int size = ListUtils.size(emMessages);
            for (int i = 0; i < size; i++) {
                imMessages.add(new IMMsg(emMessages.get(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imMessages;
    }

    public List<IMMsg> toIMMsgList(List<EMMessage> emMessages) {
        List<IMMsg> imMessages = new ArrayList<>();
        int size = ListUtils.size(emMessages);
        for (int i = 0; i < size; i++) {
            imMessages.add(new IMMsg(emMessages.get(i)));
        }
        return imMessages;
    }

    public Conversation getConversation(String userName) {
        Conversation conv = null;

        try {
            EMConversation imConv = EMClient.getInstance().chatManager().getConversation(userName);
            if (imConv != null) {
                conv = new Conversation(imConv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conv;
    }

    /**
     * type 1 selects a one-to-one chat; every other value selects a group chat, including values
     * meant for chat rooms.
     */
    public Conversation getConversationByType(String userName, int type, boolean createIfNotExist) {
        Conversation conv = null;

        try {
            EMConversation.EMConversationType emConversationType = EMConversation.EMConversationType.Chat;
            if (type == 1) {
                emConversationType = EMConversation.EMConversationType.Chat;
            } else {
                emConversationType = EMConversation.EMConversationType.GroupChat;
            }
            EMConversation imConv = EMClient.getInstance().chatManager().getConversation(userName, emConversationType, createIfNotExist);
            if (imConv != null) {
                conv = new Conversation(imConv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conv;
    }

    public Conversation getConversationOfType(String userName, Conversation.ConversationType type) {
        Conversation conv = null;
        EMConversation imConv;

        EMConversation.EMConversationType emType = null;
        // Maps each app type to the SDK type of the same name. An unmatched type passes null to
        // the SDK, and any exception leaves the result null.
        emType = type == Conversation.ConversationType.Chat ? EMConversation.EMConversationType.Chat : type == Conversation.ConversationType.ChatRoom ? EMConversation.EMConversationType.ChatRoom : type == Conversation.ConversationType.GroupChat ? EMConversation.EMConversationType.GroupChat : type == Conversation.ConversationType.HelpDesk ? EMConversation.EMConversationType.HelpDesk : type == Conversation.ConversationType.DiscussionGroup ? EMConversation.EMConversationType.DiscussionGroup : null;
        try {
            imConv = EMClient.getInstance().chatManager().getConversation(userName, emType, false);
        } catch (Exception e) {
            e.printStackTrace();
            imConv = null;
        }
        if (imConv != null) {
            conv = new Conversation(imConv);
        }

        return conv;
    }

    public String getCurrentUser() {
        return EMClient.getInstance().getCurrentUser();
    }

    public void clearMessages(String username, EMConversation.EMConversationType emConversationType) {
        EMConversation conv;
        // Passing true asks the SDK to create the conversation if it is missing, so there is
        // always one to clear.
        conv = EMClient.getInstance().chatManager().getConversation(username, emConversationType, true);
        conv.clearAllMessages();
    }

    // 清理相关数据
    public void deleteConversation(String conversation) {
        // Passing true also removes the conversation's stored messages.
        EMClient.getInstance().chatManager().deleteConversation(conversation, true);
    }

    // 清理相关数据
    public void removeConversation(final String conversation) {

        deleteConversation(conversation);
    }

    /**
     * Sends at most one report per day when the SDK's joined groups and the server list differ;
     * nothing happens until groupsLoaded is set.
     */
    public void syncGroups(int userId, ArrayList<String> groups) {
        if (groupsLoaded) {
            List<EMGroup> groupList = EMClient.getInstance().groupManager().getAllGroups();
            int serverGroupsSize = ListUtils.size(groups);
            int size = ListUtils.size(groupList);
            // After both loops the list holds ids only the SDK has plus ids only the server list
            // has. Example: SDK {A, B} and server {B, C}; B is removed and C is added, leaving [A,
            // C], so a report is sent.
            ArrayList<String> groupsOnlyInIM = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                groupsOnlyInIM.add(groupList.get(i).getGroupId());
            }
            for (int i = 0; i < serverGroupsSize; i++) {
                // indexOf finds only the first match. A server id listed twice that the SDK also
                // has is removed and then added back, so it counts as a difference.
                int index = groupsOnlyInIM.indexOf(groups.get(i));
                if (index >= 0) {
                    groupsOnlyInIM.remove(index);
                } else {
                    groupsOnlyInIM.add(groups.get(i));
                }
            }

            // 服务端与IM的群组不一致时上报，每天最多一次
            if (ListUtils.size(groupsOnlyInIM) > 0) {
                String thisDate = DateUtils2.format(System.currentTimeMillis(),"yyyy-MM-dd");
                // A report already made today by either this path or the login error path returns
                // here.
                if (TextUtils.equals(lastRequestDate,thisDate)){
                    return;
                }
                lastRequestDate = thisDate;
                ImUserUnregisteredRequest request = new ImUserUnregisteredRequest();
                request.user_id = userId;
                // Sent with the app stored by init, so init must have run first.
                HttpRequester.getInstance().sendJsonWithAes(app, ApiUrls.IM_USER_UNREGISTERED, request,
                        BaseResult.class,new ResponseCallback<BaseResult>() {
                    @Override
                    public void requestSucceed(BaseResult tFresponse) {

                    }
                    @Override
                    public void requestFailed(int errCode, Object response) {

                    }
                },false);
            }
        }
    }

    public boolean isNetworkReady() {
        return CachedConfigReader.isNetworkReady(app);
    }

    /**
     * Returns true if any group in the SDK's local list is missing from groups; extra ids in
     * groups do not count. groups must not be null.
     */
    public boolean hasNewGroup(ArrayList<String> groups) {

        List<EMGroup> groupList = EMClient.getInstance().groupManager().getAllGroups();

        int size = ListUtils.size(groupList);
        boolean hasNew = false;
        for (int i = 0; i < size; i++) {
            int index = groups.indexOf(groupList.get(i).getGroupId());
            if (index < 0) {
                hasNew = true;
            }
        }
        return hasNew;
    }

    public HuanXinNotifier getNotifier() {
        return getSharedHelper().getNotifier(app);
    }

    /**
     * The helper is static and created lazily, so every manager instance shares one helper.
     */
    public HuanXinHelper getSharedHelper() {
        if (sharedHelper == null)
            sharedHelper = new HuanXinHelper();
        return sharedHelper;
    }

    public interface MessageReceiver {

        void onMessage(IMMsg msg);
    }

    public interface MessageCallback {

        void onSuccess();

        void onError(int errorCode, String error);

        void onProgress(int progress, String status);
    }

    public interface ConnectionCallback {

        void onConnected();
    }

    public interface ChatRoomCallback {

        void onJoined();

        void onChatRoomDestroyed(String roomId, String roomName);

        void onRemovedFromChatRoom(String roomId, String roomName, String participant);

        void onJoinError(int code, String error);
    }

}
