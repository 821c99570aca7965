/*
 * Sends the IM group list request and, only after it succeeds, starts the class-circle red-dot
 * load. The IM branch adds the invite, school-invite, parent-child-service and user message counts
 * into one total. It passes that total to the main listener with code 5 and caches the result per
 * user. The circle branch fetches menu red tags, caches the items under "circle_functions" and
 * reports a positive count with code 2. When that count is 0, it asks for one aggregated red tag
 * for the first type-18 item. Both branches read App.getUserInfo() and run only when checkLogin
 * returns true.
 */
package net.torritra.wisdomtree.parent.common.navigation;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.RedTagManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.IMGroupListRequest;
import net.torritra.wisdomtree.net.bean.IMGroupListResult;
import net.torritra.wisdomtree.net.bean.RedTagBean;
import net.torritra.wisdomtree.net.bean.circle.CircleFunctionRequest;
import net.torritra.wisdomtree.net.bean.circle.CircleFunctionResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.session.InviteEnterKindergartenFrg;

/**
 * 主页底部红点加载器
 */
public class MessageBadgeLoader {

    /**
     * Only the IM request is sent here; the circle red dots load from its success callback, so
     * when the IM request fails they are not requested at all.
     */
    public static void loadBadges(final Context context) {
        loadImMessages(context);
    }

    /**
     * 加载班级圈红点
     */
    private static void loadCircleRedDots(final Context context) {
        // Nothing is sent when checkLogin returns false, which also keeps the App.getUserInfo()
        // reads below from running.
        if (UserSessionManager.getInstance().checkLogin(context)) {
            CircleFunctionRequest request = new CircleFunctionRequest();
            // This first request sends is_whole 0; the aggregated follow-up further down sends
            // is_whole 1 together with a menuId.
            request.is_whole = 0;
            request.user_id = App.getUserInfo().user_id;

            RedTagManager.getInstance().loadMenuRedTags(context,
                    ParentApiUrls.configureEntryUrl, request, CircleFunctionResult.class, new RedTagManager.CountCallback<CircleFunctionResult.CircleFunctionItem>() {

                        @Override
                        public void onCountLoaded(final ArrayList<CircleFunctionResult.CircleFunctionItem> items, int count) {
                            if (items != null) {
                                // menuId stays empty unless some item has type 18 and non-null
                                // redDotData; the break makes the first such item win.
                                String menuId = "";
                                int size = ListUtils.getSize(items);
                                for (int i = 0; i < size; i++) {
                                    if (items.get(i).redDotData != null && items.get(i).type == 18) {
                                        menuId = items.get(i).redDotData.menuId;
                                        break;
                                    }
                                }

                                // The list is cached before any follow-up, so this key is written
                                // even when no aggregated tag is fetched or its status is not 1.
                                CacheUtils.saveList(context, "circle_functions", items);

                                // A positive count goes straight to the main listener with code 2
                                // and skips the aggregated request; with count 0, only a found
                                // menuId leads to the second request.
                                if (count > 0) {
                                    if (MessageManager.getInstance().getMainListener() != null) {
                                        MessageManager.getInstance().getMainListener().refershNewMsg(2, count);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(menuId)) {
                                        CircleFunctionRequest request = new CircleFunctionRequest();
                                        request.is_whole = 1;
                                        request.user_id = App.getUserInfo().user_id;

                                        // Copies menuId into a final local so the inner callback
                                        // can match items against it.
                                        final String key = menuId;
                                        RedTagManager.getInstance().loadAggregatedRedTag(context,
                                                ParentApiUrls.configureEntryUrl, request, CircleFunctionResult.class, menuId, new RedTagManager.RedTagCallback() {
                                                    @Override
                                                    public void onRedTagLoaded(RedTagBean bean) {
                                                        // Only status 1 shows the dot; the listener then
                                                        // gets a fixed count of 1, not a number taken from
                                                        // the bean.
                                                        if (bean != null && bean.status == 1) {
                                                            if (MessageManager.getInstance().getMainListener() != null) {
                                                                MessageManager.getInstance().getMainListener().refershNewMsg(2, 1);
                                                            }

                                                            int size = ListUtils.getSize(items);
                                                            // Puts the aggregated bean on the first item whose
                                                            // redDotData.menuId equals key, then saves the
                                                            // changed list over the earlier cache entry.
                                                            for (int i = 0; i < size; i++) {
                                                                CircleFunctionResult.CircleFunctionItem item = items.get(i);
                                                                if (item.redDotData != null && TextUtils.equals(item.redDotData.menuId, key)) {
                                                                    item.redDotData = bean;
                                                                    break;
                                                                }
                                                            }

                                                            CacheUtils.saveList(context, "circle_functions", items);
                                                        }
                                                    }
                                                });
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 获取消息小红点
     */
    private static void loadImMessages(final Context context) {
        if (UserSessionManager.getInstance().checkLogin(context)) {
            IMGroupListRequest imGroupListRequest = new IMGroupListRequest();
            imGroupListRequest.user_id = App.getUserInfo().user_id;
            imGroupListRequest.client_type = App.getCacheSize();
            imGroupListRequest.school_id = App.getUserInfo().school_id;
            imGroupListRequest.class_id = App.getUserInfo().class_id;
            HttpRequester.getInstance().sendJsonWithAes(context, ApiUrls.imGroupListUrl, imGroupListRequest, IMGroupListResult.class, new ResponseCallback<IMGroupListResult>() {
                @Override
                public void onSuccess(final IMGroupListResult result) {
                    // Started before the count is built, so the circle request goes out only once
                    // the IM list has succeeded.
                    loadCircleRedDots(context);

                    int msgCount = 0;
                    IMGroupListResult.InviteAttention invite_message = result.invite_message;//邀请关注
                    IMGroupListResult.InviteEnter enter_list = result.enter_list;//邀请关联学校
                    // The invite count is added when either group_name or content is non-null, so
                    // an empty string still passes here, unlike the TextUtils.isEmpty checks
                    // below.
                    if (invite_message != null && (invite_message.group_name != null || invite_message.content != null)) {
                        msgCount += invite_message.count;
                    }
                    if (enter_list != null && (!TextUtils.isEmpty(enter_list.group_name) || !TextUtils.isEmpty(enter_list.content))) {
                        msgCount += enter_list.count;
                        // A positive school-invite count also opens InviteEnterKindergartenFrg,
                        // and it does so on every badge load while that count stays positive.
                        if (enter_list.count > 0) {

                            ActivityLauncher.startActivity(context, InviteEnterKindergartenFrg.class);
                        }
                    }
                    if (result.parent_child_service != null && !TextUtils.isEmpty(result.parent_child_service.group_name)) {
                        msgCount += result.parent_child_service.number;
                    }
                    // Example: invite 1, school invite 2, service number 3 and 4 user messages
                    // give msgCount 10, sent with code 5.
                    msgCount += result.user_message_count;

                    if (MessageManager.getInstance().getMainListener() != null) {
                        MessageManager.getInstance().getMainListener().refershNewMsg(5, msgCount);
                    }

                    // The cache key is "IMList" followed by the user id, for example "IMList1024"
                    // for id 1024; with no user info it stays plain "IMList".
                    String userId = "";
                    if (App.getUserInfo() != null) {
                        userId = App.getUserInfo().user_id + "";
                    }
                    String key = "IMList";
                    if (!TextUtils.isEmpty(userId)) {
                        key = key + userId;
                    }
                    CacheUtils.saveObject(context, key, result);
                }

                // Failures are ignored: no count is reported, nothing is cached and no circle dots
                // are requested.
                @Override
                public void onFailure(int requestCode, Object result) {

                }
            }, false);
        }
    }
}
