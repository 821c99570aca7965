/*
 * Decides whether Huanxin instant messaging is driven by the server switch or by the front end,
 * and reports chat events to the server. init fetches the switch. The result, or on failure the
 * value cached under "im_open_or_close", goes to handleImSwitch. With the switch on,
 * handleImSwitch checks for unread messages before logging in; with it off, it registers the local
 * notification provider and logs in at once. The static flags configLoaded, imEnabled and
 * unreadExists keep this state between calls, and ImMessageHandler reads imEnabled. The remaining
 * methods post chat events, and sendImEvent retries through one counter shared by every call.
 */
package net.torritra.wisdomtree.core.im;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torritra.torvetia.huanxin.utils.HuanXinManager;

import net.torritra.utils.Logger;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.GroupNoDisturbingRequest;
import net.torritra.wisdomtree.net.bean.GroupNoDisturbingResult;
import net.torritra.wisdomtree.net.bean.ImConfigRequest;
import net.torritra.wisdomtree.net.bean.ImConfigResult;
import net.torritra.wisdomtree.net.bean.ImEventRequest;
import net.torritra.wisdomtree.net.bean.ImEventResult;
import net.torritra.wisdomtree.net.bean.ImUnreadMsgRequest;
import net.torritra.wisdomtree.net.bean.ImUnreadMsgResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class ImController {
    /**
     * Cleared at the start of each loadImConfig and set only in its success callback. After a
     * failed config request it stays false, so refreshImState will not register the notification
     * provider on that path.
     */
    private static boolean configLoaded = false;  // 配置加载完成
    static boolean imEnabled;  // 是否开启环信
    /**
     * Keeps its previous value when the unread request returns a code other than "000", so an
     * earlier true can still trigger a login.
     */
    static boolean unreadExists = false;  // 是否存在未读消息
    /**
     * One counter for every sendImEvent call. Each failure spends one retry, and only a reply with
     * code "000" restores it to 3, so failures in different sends draw on the same budget.
     */
    static int retryCount = 3;

    public static void init(Context context) {
        loadImConfig(context);
    }

    /**
     * 刷新 im 状态
     */
    public static void refreshImState(Context context) {
        // 用户已登录 && 环信未登录
        if (App.getUserInfo() != null && !HuanXinManager.getInstance().isConnected()) {
            // 配置加载完成 && 环信开关关闭
            if (configLoaded && !imEnabled) {
                // 前端注册环信推送监听，处理环信消息
                ImMessageHandler.registerNotificationProvider(context);
            }

            // 登录环信
            if (App.getUserInfo() != null && App.getUserInfo().user_id != -1) {
                // Runs on every refresh while the SDK is disconnected, whether or not the config
                // has loaded. The only thing that skips it is a user_id of -1.
                HuanXinManager.getInstance().loginUser(context, App.getUserInfo().user_id);
            }
        }
    }

    /**
     * 环信开启信息接口
     */
    public static void loadImConfig(final Context context) {
        // Reset before the request so that configLoaded reads false while the request is in flight
        // and after it fails.
        configLoaded = false;
        ImConfigRequest mRequestBean = new ImConfigRequest();
        HttpRequester.getInstance().sendJsonWithAes(context, ApiUrls.IM_CONFIG, mRequestBean, ImConfigResult.class, new ResponseCallback<ImConfigResult>() {
            @Override
            public void onSuccess(ImConfigResult result) throws Exception {
                // A reply with any other code leaves imEnabled unchanged, which is false on first
                // launch. That value is still cached, and configLoaded is still set to true.
                if (result != null && TextUtils.equals(result.code, "000")) {
                    imEnabled = result.data.enable;
                }
                CacheUtils.putBoolean(context, "im_open_or_close", imEnabled);
                configLoaded = true;
                Logger.e("HXOptimizeUtil:", "" + imEnabled);
                handleImSwitch(context, imEnabled);
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                // Falls back to the last cached switch value; configLoaded is left false on this
                // path.
                imEnabled = CacheUtils.getBoolean(context, "im_open_or_close");
                handleImSwitch(context, imEnabled);
            }
        }, false);
    }

    /**
     * The parameter shadows the static field of the same name, and only the parameter is read
     * here. On: login waits for the unread-message check. Off: the front end takes over
     * notifications and logs in directly.
     */
    public static void handleImSwitch(Context context, boolean imEnabled) {
        // 开启
        if (imEnabled) {
            loadUnreadMessages(context);
        }
        // 关闭
        else {
            // 前端注册环信推送监听，处理环信消息
            ImMessageHandler.registerNotificationProvider(context);
            // 登录环信
            if (App.getUserInfo() != null && App.getUserInfo().user_id != -1) {
                HuanXinManager.getInstance().loginUser(context, App.getUserInfo().user_id);
            }
        }
    }

    /*获取是否存在未读消息接口*/
    public static void loadUnreadMessages(final Context context) {
        ImUnreadMsgRequest request = new ImUnreadMsgRequest();
        HttpRequester.getInstance().sendJsonWithAes(context, ApiUrls.IM_UNREAD_MSG, request, ImUnreadMsgResult.class, new ResponseCallback<ImUnreadMsgResult>() {
            @Override
            public void onSuccess(ImUnreadMsgResult result) throws Exception {
                if (result != null && TextUtils.equals(result.code, "000")) {
                    unreadExists = result.data.exists;
                }
                // When the server reports no unread messages, this method performs no login.
                if (unreadExists) {
                    // 登录环信
                    if (App.getUserInfo() != null && App.getUserInfo().user_id != -1) {
                        HuanXinManager.getInstance().loginUser(context, App.getUserInfo().user_id);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                // 登录环信
                if (App.getUserInfo() != null) {
                    // On a failed request, login is attempted without waiting for the unread
                    // check.
                    HuanXinManager.getInstance().loginUser(context, App.getUserInfo().user_id);
                }
            }
        }, false);
    }

    /**
     * 群会话免打扰设置接口
     */
    public static void setGroupNoDisturbing(Context context, String groupId, boolean groupState) {
        GroupNoDisturbingRequest request = new GroupNoDisturbingRequest();
        request.group_id = groupId;
        request.enabled = groupState;
        HttpRequester.getInstance().sendJson(context, ApiUrls.GROUP_NO_DISTURBING, request, GroupNoDisturbingResult.class, new ResponseCallback<GroupNoDisturbingResult>() {
            @Override
            public void onSuccess(GroupNoDisturbingResult result) throws Exception {
                // A null result or a code other than "000" is treated as a no-op rather than a
                // failure, so onFailure and its handling are not triggered.
                if (result == null || !TextUtils.equals(result.code, "000")) {
                    return;
                }
                Log.e("dev", "群组会话免打扰设置接口");
            }

            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
    }


    /**
     * 发送消息事件接口，失败时重试
     */
    public static void sendImEvent(final Context context, final int type, final String receiver_id) {
        ImEventRequest request = new ImEventRequest();
        request.type = type;
        request.receiver_id = receiver_id;
        HttpRequester.getInstance().sendJson(context, ApiUrls.IM_SEND_MSG, request, ImEventResult.class, new ResponseCallback<ImEventResult>() {
            @Override
            public void onSuccess(ImEventResult result) throws Exception {
                if (result == null || !TextUtils.equals(result.code, "000")) {
                    return;
                }
                // A successful send refills the shared retry budget for later sends.
                retryCount = 3;
                Log.e("dev", "发送消息接口");
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                // Worked count: retryCount 3, and the first send fails, so it becomes 2 and the
                // request is resent. Two more failures bring it to 0, each with a resend. A fourth
                // failure finds 0 and stops, giving four attempts in all.
                if (retryCount != 0) {
                    retryCount--;
                    sendImEvent(context, type, receiver_id);
                }
            }
        });
    }

    /**
     * 进入会话窗口接口
     */
    public static void enterChatWindowEvent(Context context, int type, String receiver_id) {
        ImEventRequest request = new ImEventRequest();
        request.type = type;
        request.receiver_id = receiver_id;
        HttpRequester.getInstance().sendJson(context, ApiUrls.IM_ENTER_CHAT, request, ImEventResult.class, new ResponseCallback<ImEventResult>() {
            @Override
            public void onSuccess(ImEventResult result) throws Exception {
                if (result != null && TextUtils.equals(result.code, "000")) {
                    Log.e("dev", "进入会话窗口");
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {

            }

        });
    }

    /**
     * 关闭会话窗口
     */
    public static void closeChatWindowEvent(Context context, int type, String receiver_id) {
        // Same request shape as enterChatWindowEvent, posted to the close-chat URL. A failure is
        // only logged and never retried.
        ImEventRequest request = new ImEventRequest();
        request.type = type;
        request.receiver_id = receiver_id;
        HttpRequester.getInstance().sendJson(context, ApiUrls.IM_CLOSE_CHAT, request, ImEventResult.class, new ResponseCallback<ImEventResult>() {
            @Override
            public void onSuccess(ImEventResult result) throws Exception {
                if (result != null && TextUtils.equals(result.code, "000")) {
                    Log.e("dev", "关闭会话窗口");
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                Log.e("dev", "关闭会话窗口失败");
            }
        });
    }
}
