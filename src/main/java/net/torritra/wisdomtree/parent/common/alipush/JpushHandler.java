/*
 * Turns JPush notification payloads into app actions: the receiver passes each payload as JSON,
 * `onNotificationReceived` reacts when a notification arrives, and `onNotificationOpened` parses
 * it, converts it with `PushHelper` and hands it to `openTarget` to pick a screen from `t`. Before
 * choosing a screen, `openTarget` calls `findPushChild` and `switchChildAndOpen`. These either
 * rewrite the stored user info to the child the push is about, or hand the whole open over to
 * `TranslationAct`. Most screens are started after `openHomeOrLogin`. That method starts the main
 * or loading screen only when the app is not alive, so the target screen lands on top of it. All
 * routing reads the shared `App.getUserInfo()`, which can be null when no one is logged in.
 */
package net.torritra.wisdomtree.parent.common.alipush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;

import net.torritra.utils.AppForegroundUtils;
import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.AskLeaveDetailAct;
import net.torritra.wisdomtree.core.act.BulletinAct;
import net.torritra.wisdomtree.core.act.ProblemInfoAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.bean.AutoLogin;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.push.JPushMsgReceive;
import net.torritra.wisdomtree.core.bean.push.PushMsgReceive;
import net.torritra.wisdomtree.core.circle_common.GeMsgBoxFrgV3;
import net.torritra.wisdomtree.core.feedmedicine.ApplyFeedMedicineListFrg;
import net.torritra.wisdomtree.core.frg.CookListFragNew;
import net.torritra.wisdomtree.core.frg.GardenNoticeDetailFrg;
import net.torritra.wisdomtree.core.frg.MasterMailBoxFrg;
import net.torritra.wisdomtree.core.frg.ReviewFrg;
import net.torritra.wisdomtree.core.frg.TieCardV2Frg;
import net.torritra.wisdomtree.core.frg.WeiboDetailsFrg;
import net.torritra.wisdomtree.core.im.ImController;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.SessionManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.utils.push.PushHelper;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.circle.CircleMainFrg;
import net.torritra.wisdomtree.parent.circle.classcircle.InParkReviewStatusParentAct;
import net.torritra.wisdomtree.parent.circle.classcircle.ParentAttendanceActivity;
import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.common.TranslationAct;
import net.torritra.wisdomtree.parent.common.navigation.TuitionEntryOpener;
import net.torritra.wisdomtree.parent.login.GeLoadingAct;
import net.torritra.wisdomtree.parent.login.GeLoginActV7;
import net.torritra.wisdomtree.parent.session.ChildActivityServiceFragment;

public class JpushHandler {
    /**
     * Eager singleton with no state of its own. The static `Gson` is shared by both notification
     * entry points.
     */
    private static JpushHandler instance = new JpushHandler();
    private static Gson gson = new Gson();

    public static JpushHandler getInstance() {
        return instance;
    }

    /**
     * Does nothing for null or empty text, or when the parsed payload has no `n_extras`. The raw
     * JSON is stored in the intent under "gson", and the same intent object is reused by several
     * `openTarget` branches, so those target screens receive the payload.
     */
    public void onNotificationOpened(Context context, String stringExtra) {
        if (!TextUtils.isEmpty(stringExtra)) {
            JPushMsgReceive lPushMsgReceive = parseJPushMsg(stringExtra);
            if (lPushMsgReceive.n_extras != null) {
                PushMsgReceive msgReceive = PushHelper.convertToPushMsgReceive(lPushMsgReceive);

                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putString("gson", stringExtra);
                intent.putExtras(b);
                openTarget(msgReceive, context, intent);
            }
        }
    }

    /**
     * Gson throws on malformed JSON, and neither caller catches it here. Both callers screen out
     * null and empty text before this call.
     */
    private JPushMsgReceive parseJPushMsg(String stringExtra) {
        return gson.fromJson(stringExtra, JPushMsgReceive.class);
    }

    /**
     * Runs when a notification arrives, not when it is tapped, so it never routes to a detail
     * screen. It only logs out, notifies registered listeners or broadcasts. Any `t` not listed in
     * the switch is ignored.
     */
    public void onNotificationReceived(Context context, String stringExtra) {
        PushMsgReceive msgReceive;
        if (!TextUtils.isEmpty(stringExtra)) {
            JPushMsgReceive jPushMsgReceive = parseJPushMsg(stringExtra);
            if (jPushMsgReceive.n_extras != null) {
                msgReceive = PushHelper.convertToPushMsgReceive(jPushMsgReceive);
                switch (msgReceive.t) {
                    case 5:
                        // For `t` 5, the content is shown in a long toast before the session ends.
                        // The two-argument or three-argument logout is chosen by whether the app
                        // is currently alive.
                        Toast.makeText(context, msgReceive.n_content, Toast.LENGTH_LONG)
                                .show();
                        if (AppForegroundUtils.getInstance().isAppAlive(context)) {
                            SessionManager.getInstance().logout(context);
                        } else {
                            SessionManager.getInstance().logout(context, true);
                        }
                        break;
                    case 31:
                        // A listener exists only while its screen has registered one, so every
                        // call is guarded by a null check.
                        if (MessageManager.getInstance().getMainListener() != null) {
                            MessageManager.getInstance().getMainListener()
                                    .refershNewMsg(5, 1);
                        }
                        break;
                    case 32:
                        // Type 32 may notify both the "im_chat" and "im_session" listeners, each
                        // only if registered, and passes `t` as the second argument.
                        if (MessageManager.getInstance().getListener("im_chat") != null) {
                            MessageManager
                                    .getInstance()
                                    .getListener("im_chat")
                                    .refershNewMsg(7, msgReceive.t);
                        }
                        if (MessageManager.getInstance().getListener("im_session") != null) {
                            MessageManager
                                    .getInstance()
                                    .getListener("im_session")
                                    .refershNewMsg(5, msgReceive.t);
                        }
                        break;
                    case 33:
                        if (MessageManager.getInstance().getListener("im_session") != null) {
                            MessageManager
                                    .getInstance()
                                    .getListener("im_session")
                                    .refershNewMsg(10, msgReceive.t);
                        }
                        break;
                    case 300:
                        // Sent as an ordered broadcast with no required permission, so registered
                        // receivers get it one at a time in priority order.
                        Intent intent = new Intent("net.torritra.activity.RAIN_DOCTOR_NEW_MSG_ACTION");
                        context.sendOrderedBroadcast(intent, null);
                        break;
                }
            }
        }
    }

    /**
     * Type 5 goes straight to the login screen with no child switch and no user check. Every other
     * type first goes through the child-switch step, which may end the method. The switch then
     * picks a screen, and any exception thrown inside it is swallowed by the surrounding catch.
     */
    public void openTarget(PushMsgReceive msgReceive, Context context, Intent intent) {
        if (msgReceive.t == 5) {
            intent.setClass(context, GeLoginActV7.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            return;
        }

        // Non-null only when the push matches one of the user's children whose id differs from the
        // current one.
        UserInfo.Children push2Child = findPushChild(context, msgReceive);
        // When the app is alive and a different child was found, `TranslationAct` takes over with
        // this intent and nothing below runs. When the app is not alive, the stored user info is
        // switched to that child and routing continues below under the new child.
        if (switchChildAndOpen(context, push2Child, intent)) {
            return;
        }

        try {
            // Most cases call `openHomeOrLogin` first, start their screen, and return. Cases 1,
            // 50, 3 and 12 break instead and fall through to the main-or-loading code after the
            // switch.
            switch (msgReceive.t) {
                case 1:
                case 50:
                    // Refreshes IM state, then the break leads to the main screen, or the loading
                    // screen when there is no user.
                    ImController.refreshImState(context);
                    break;
                case 2:
                    // Unlike most cases, type 2 opens its screen without checking for a logged-in
                    // user.
                    openHomeOrLogin(context);
                    ActivityLauncher.startActivityWithFlags(context, ReviewFrg.class,
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    return;
                case 3:
                case 12:
                    break;
                case 4:
                    openHomeOrLogin(context);
                    // With no user, `openHomeOrLogin` has already started the loading screen if
                    // the app was not alive, and no detail screen is opened. If the app is alive
                    // and there is no user, nothing is opened.
                    if (App.getUserInfo() != null) {
                        BundleParamsBean params = new BundleParamsBean();
                        params.addParam("user_id", App.getUserInfo().user_id);
                        // `o` is passed as the post id. This block differs from case 19 only in
                        // `circle_type`: 2 here, 9 there.
                        params.addParam("weibo_id", msgReceive.o);
                        params.addParam("remind_id", -1);
                        params.addParam("circle_type", 2);
                        params.addParam("class_id", App.getUserInfo().class_id);
                        params.addParam("is_essence", 0);
                        ActivityLauncher.startActivityWithParamsAndFlags(context,
                                WeiboDetailsFrg.class, params,
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    return;
                case 7:
                    openHomeOrLogin(context);
                    intent.setClass(context, BulletinAct.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    return;
                case 21:
                    openHomeOrLogin(context);
                    if (App.getUserInfo() != null) {
                        BundleParamsBean params1 = new BundleParamsBean();
                        params1.addParam("web_url", "http://" + msgReceive.m)
                                .addParam("web_title", "星榜提名");
                        ActivityLauncher.startActivityWithParamsAndFlags(context,
                                WebViewDetailAct.class, params1,
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    return;
                case 6: {
                    openHomeOrLogin(context);
                    // When no user is logged in, the id falls back to 0 and the page still opens.
                    // For example, `o` = 12 with user 345 gives `SYSTEM_NOTICE_URL` +
                    // "12?userId=345", and with no user it gives "12?userId=0".
                    int user_id = App.getUserInfo() != null ? App.getUserInfo().user_id : 0;

                    String url = ApiUrls.SYSTEM_NOTICE_URL + msgReceive.o + "?userId=" + user_id;
                    BundleParamsBean params2 = new BundleParamsBean();
                    params2.addParam("web_url", url).addParam("web_title", "系统通知");
                    ActivityLauncher.startActivityWithParamsAndFlags(context,
                            WebViewDetailAct.class, params2,
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    return;
                }
                case 22:
                    openHomeOrLogin(context);
                    if (App.getUserInfo() != null) {
                        BundleParamsBean params3 = new BundleParamsBean();
                        params3.addParam("bind_type", 1001);
                        ActivityLauncher.startActivityWithParamsAndFlags(context,
                                TieCardV2Frg.class, params3, Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    return;
                case 23:
                    openHomeOrLogin(context);
                    if (App.getUserInfo() != null) {
                        ActivityLauncher.startActivityWithFlags(context, ApplyFeedMedicineListFrg.class,
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    return;
                case 204:
                case 206:
                case 207:
                case 209:
                    openHomeOrLogin(context);
                    if (App.getUserInfo() != null) {
                        // Types 204, 206, 207 and 209 all share the same tuition entry point.
                        TuitionEntryOpener.openTuition(context);
                    }
                    return;
                case 101:
                case 11:
                case 10:
                case 15:
                    openHomeOrLogin(context);
                    if (App.getUserInfo() != null) {
                        // Reuses the incoming intent, so the attendance screen also gets the
                        // "gson" payload extra.
                        intent.setClass(context, ParentAttendanceActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                    return;
                case 17:
                    openHomeOrLogin(context);
                    if (App.getUserInfo() != null) {
                        ActivityLauncher.startActivityWithFlags(context, MasterMailBoxFrg.class,
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    return;
                case 19:
                    openHomeOrLogin(context);
                    if (App.getUserInfo() != null) {
                        BundleParamsBean params1 = new BundleParamsBean();
                        params1.addParam("user_id", App.getUserInfo().user_id);
                        params1.addParam("weibo_id", msgReceive.o);
                        params1.addParam("remind_id", -1);
                        params1.addParam("circle_type", 9);
                        params1.addParam("class_id", App.getUserInfo().class_id);
                        params1.addParam("is_essence", 0);
                        ActivityLauncher.startActivityWithParamsAndFlags(context,
                                WeiboDetailsFrg.class, params1,
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    return;
                case 29://请假审批通知
                    openHomeOrLogin(context);
                    if (App.getUserInfo() != null) {
                        // An `o` of 0 is treated as having no id, and no screen is opened beyond
                        // what `openHomeOrLogin` started.
                        int noticeId = msgReceive.o;
                        if (noticeId != 0) {
                            AskLeaveDetailAct.startWithFlags(context,
                                    1011, noticeId, App.getCacheSize(),
                                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                    }
                    return;
                case 25: // 新公告
                    openHomeOrLogin(context);
                    if (App.getUserInfo() != null) {
                        int id = msgReceive.o;
                        // Same rule as case 29: a zero id opens nothing beyond the home or login
                        // screen.
                        if (id != 0) {
                            BundleParamsBean paramsBean = new BundleParamsBean();
                            paramsBean.addParam("noticeId", id);
                            ActivityLauncher.startActivityWithParamsAndFlags(context, GardenNoticeDetailFrg.class,
                                    paramsBean, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                    }
                    return;
                // Unlike most cases, types 33 and 600 to 602 open their screen without a login
                // check and without CLEAR_TOP. NEW_TASK is needed: the receiver's context is not
                // an activity.
                case 33: // 亲子服务
                    openHomeOrLogin(context);
                    BundleParamsBean paramsBean = new BundleParamsBean();
                    paramsBean.addParam("title", "亲子服务");
                    ActivityLauncher.startActivityWithParamsAndFlags(context, ChildActivityServiceFragment.class, paramsBean, Intent.FLAG_ACTIVITY_NEW_TASK);
                    return;
                case 34: // 食譜詳情
                    openHomeOrLogin(context);
                    if (App.getUserInfo() != null) {
                        String date = "";
                        // A new intent is used here, so this screen does not receive the "gson"
                        // extra that the reused intent carries.
                        Intent lunch = new Intent(context, CookListFragNew.class);
                        lunch.putExtra("date", date);
                        lunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(lunch);
                    }
                    return;
                case 603: {
                    openHomeOrLogin(context);
                    BundleParamsBean params1 = new BundleParamsBean();
                    // Forwards `m` unchanged under "params" and marks the start as coming from a
                    // push.
                    params1.addParam("params", msgReceive.m);
                    params1.addParam("jump_is_from_jpush", true);
                    ActivityLauncher.startActivityWithParamsAndFlags(context,
                            CircleMainFrg.class, params1,
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    return;
                }
                case 600:
                    openHomeOrLogin(context);
                    BundleParamsBean params1 = new BundleParamsBean();
                    // Cases 600, 601 and 602 pass identical zero counts and differ only in
                    // `MSG_BOX_TYPE`: 2, 1 and 3.
                    params1.addParam("NAME_REPLY_NUM", 0);
                    params1.addParam("NAME_PRAISE_NUM", 0);
                    params1.addParam("NAME_SYS_NUM", 0);
                    params1.addParam("MSG_BOX_TYPE", 2);
                    ActivityLauncher.startActivityWithParamsAndFlags(context, GeMsgBoxFrgV3.class, params1, Intent.FLAG_ACTIVITY_NEW_TASK);
                    return;
                case 601:
                    openHomeOrLogin(context);
                    BundleParamsBean params2 = new BundleParamsBean();
                    params2.addParam("NAME_REPLY_NUM", 0);
                    params2.addParam("NAME_PRAISE_NUM", 0);
                    params2.addParam("NAME_SYS_NUM", 0);
                    params2.addParam("MSG_BOX_TYPE", 1);
                    ActivityLauncher.startActivityWithParamsAndFlags(context, GeMsgBoxFrgV3.class, params2, Intent.FLAG_ACTIVITY_NEW_TASK);
                    return;
                case 602:
                    openHomeOrLogin(context);
                    BundleParamsBean params3 = new BundleParamsBean();
                    params3.addParam("NAME_REPLY_NUM", 0);
                    params3.addParam("NAME_PRAISE_NUM", 0);
                    params3.addParam("NAME_SYS_NUM", 0);
                    params3.addParam("MSG_BOX_TYPE", 3);
                    ActivityLauncher.startActivityWithParamsAndFlags(context, GeMsgBoxFrgV3.class, params3, Intent.FLAG_ACTIVITY_NEW_TASK);
                    return;
                case 300:
                    openHomeOrLogin(context);
                    if (App.getUserInfo() != null) {
                        int proId = msgReceive.o;
                        // `o` is passed as the "proId" extra on the reused intent, alongside the
                        // "gson" payload.
                        intent.setClass(context, ProblemInfoAct.class);
                        intent.putExtra("proId", proId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                    return;
                case 502:
                    // The auto-login record is saved before `openHomeOrLogin`, and only when a
                    // user exists. No further screen is started for this type.
                    if (App.getUserInfo() != null) {
                        saveAutoLogin(msgReceive.t, context);
                    }
                    openHomeOrLogin(context);
                    return;
                case 503:
                    openHomeOrLogin(context);
                    if (App.getUserInfo() != null) {
                        ActivityLauncher.startActivityWithFlags(context, InParkReviewStatusParentAct.class,
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    return;
                default:
                    // Any `t` not listed falls here. It repeats the post-switch fallback so
                    // unknown types still open the main screen, or the loading screen when there
                    // is no user.
                    if (App.getUserInfo() != null) {
                        intent.setClass(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } else {
                        // The finish-all broadcast goes out before the loading screen starts. The
                        // loading screen is started with NEW_TASK only, without CLEAR_TOP.
                        context.sendBroadcast(new Intent("net.torritra.activity.ALL_FINISH_BROADCAST"));
                        intent.setClass(context, GeLoadingAct.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    return;
            }
            // Reached only by the cases that break out of the switch (1, 50, 3 and 12).
            if (App.getUserInfo() != null) {
                intent.setClass(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else {
                context.sendBroadcast(new Intent("net.torritra.activity.ALL_FINISH_BROADCAST"));
                intent.setClass(context, GeLoadingAct.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e1) {
        }
    }

    /**
     * Copies the cached "uname" and "upass" values into a new `AutoLogin`, tags it with the push
     * type (502 from its only caller) and `pushHandle` set to true, and stores it under
     * "autoLogin".
     */
    private void saveAutoLogin(int type, Context context) {
        String psw = CacheUtils.getString(context, "upass");
        String userName = CacheUtils.getString(context, "uname");
        AutoLogin autoLogin = new AutoLogin();
        autoLogin.isLogin = true;
        autoLogin.userName = userName;
        autoLogin.pwd = psw;
        autoLogin.pushId = type;
        autoLogin.pushHandle = true;
        CacheUtils.saveObject(context, "autoLogin", autoLogin);
    }

    /**
     * 确定打开主页或登录页
     */
    private void openHomeOrLogin(Context context) {
        // Does nothing while the app is alive, leaving the existing task so the caller's screen
        // starts on top of it. Otherwise it starts the main screen for a logged-in user, or
        // broadcasts finish-all and starts the loading screen.
        Intent intent = new Intent();
        boolean appLive = AppForegroundUtils.getInstance().isAppAlive(context);
        if (!appLive) {
            if (App.getUserInfo() != null) {
                intent.setClass(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else {
                context.sendBroadcast(new Intent("net.torritra.activity.ALL_FINISH_BROADCAST"));
                intent.setClass(context, GeLoadingAct.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    private UserInfo.Children findPushChild(Context context, PushMsgReceive msgReceive) {
        // Returns null when there is no logged-in user.
        if (msgReceive == null || msgReceive == null || App.getUserInfo() == null) {
            return null;
        }

        // Levels are tried in order: child id, then class id, then school id. Only the first level
        // that matches any child is used. For example, if `ac` equals the current `child_id`, the
        // result is null even when `acl` points to another child's class.
        int ac = msgReceive.ac;
        int acl = msgReceive.acl;
        int acs = msgReceive.acs;
        UserInfo userInfo = App.getUserInfo();
        if (hasChildMatch(ac, "child", userInfo)) {
            if (ac != userInfo.child_id) {
                return findChildByKey(context, ac, "child", userInfo);
            }
        } else if (hasChildMatch(acl, "class", userInfo)) {
            if (acl != userInfo.class_id) {
                return findChildByKey(context, acl, "class", userInfo);
            }
        } else if (hasChildMatch(acs, "school", userInfo)) {
            if (acs != userInfo.school_id) {
                return findChildByKey(context, acs, "school", userInfo);
            }
        }
        return null;
    }

    /**
     * Linear scan that returns the first child whose field equals `key`. If two children share
     * class id 7, the earlier one in the list wins. The `context` parameter is not used.
     */
    private UserInfo.Children findChildByKey(Context context, int key, String classTa, UserInfo userInfo) {
        for (int i = 0; i < userInfo.children.size(); i++) {
            UserInfo.Children children = userInfo.children.get(i);
            if ((classTa.equals("child") && (key == children.child_id))
                    || (classTa.equals("class") && (key == children.class_id))
                    || (classTa.equals("school") && (key == children.school_id))) {
                return children;
            }
        }
        return null;
    }

    /**
     * Overwrites the listed fields of the shared user info object in place, then persists it.
     * Fields not copied here keep their previous values.
     */
    private void applyChild(Context context, UserInfo userInfo, UserInfo.Children children) {
        userInfo.child_id = children.child_id;
        userInfo.avatar = children.avatar;
        userInfo.birthday = children.birthday;
        userInfo.call = children.call;
        userInfo.class_id = children.class_id;
        userInfo.class_name = children.class_name;
        userInfo.class_pic = children.class_pic;
        userInfo.is_invite = children.is_invite;
        userInfo.is_member = children.is_member;
        userInfo.is_vip = children.is_vip;
        userInfo.jump2page = children.jump2page;
        userInfo.name = children.name;
        userInfo.style = children.style;
        userInfo.school_id = children.school_id;
        userInfo.school_name = children.school_name;
        UserSessionManager.getInstance().saveUserInfo(context, userInfo);
    }

    /**
     * Uses the same field-by-level matching as `findChildByKey`. It returns false when there is no
     * user or the child list is empty, and for any `classTa` other than the three known keys.
     */
    private boolean hasChildMatch(int key, String classTa, UserInfo userInfo) {
        if (userInfo == null || ListUtils.size(userInfo.children) == 0) {
            return false;
        }

        for (int i = 0; i < userInfo.children.size(); i++) {
            UserInfo.Children children = userInfo.children.get(i);
            if (classTa.equals("child")) {
                if (key == children.child_id) {
                    return true;
                }
            } else if (classTa.equals("class")) {
                if (key == children.class_id) {
                    return true;
                }
            } else if (classTa.equals("school")) {
                if (key == children.school_id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when it started `TranslationAct`. Switching the stored child while the app
     * is not alive returns false, so `openTarget` continues routing. `TranslationAct` gets the
     * "gson" payload plus the matched child under "child".
     */
    private boolean switchChildAndOpen(Context context, UserInfo.Children push2Child, Intent intent) {
        boolean result = false;
        if (App.getUserInfo() != null && push2Child != null) {
            boolean appLive = AppForegroundUtils.getInstance().isAppAlive(context);
            if (!appLive) {
                applyChild(context, App.getUserInfo(), push2Child);
            } else {
                intent.setClass(context, TranslationAct.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("child", push2Child);
                context.startActivity(intent);
                result = true;
            }
        }
        return result;
    }
}
