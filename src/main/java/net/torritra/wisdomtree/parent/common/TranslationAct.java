/*
 * Shows a transparent, untitled screen asking the parent to switch to the child whose class a push
 * message concerns, then routes that push to the matching screen on confirmation. onCreate reads a
 * serialized child and a JSON push payload from the launching intent and opens a yes/no dialog
 * naming the child's class. On confirmation, dialogCallback copies that child onto the stored
 * user, resets and reloads the publish cache, then calls handlePush, which picks a destination
 * from the payload's n_extras.t code. Every dialog outcome finishes this activity, and the
 * launching intent is itself retargeted and reused to start most destinations.
 */
package net.torritra.wisdomtree.parent.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.Window;

import com.google.gson.Gson;
import com.torritra.wisdomtree.R;

import net.torritra.utils.AppForegroundUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.AskLeaveDetailAct;
import net.torritra.wisdomtree.core.act.BulletinAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.AutoLogin;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.bean.push.JPushMsgReceive;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV3;
import net.torritra.wisdomtree.core.frg.GardenNoticeDetailFrg;
import net.torritra.wisdomtree.core.frg.MasterMailBoxFrg;
import net.torritra.wisdomtree.core.frg.ReviewFrg;
import net.torritra.wisdomtree.core.frg.WeiboDetailsFrg;
import net.torritra.wisdomtree.core.im.ImController;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.circle.classcircle.InParkReviewStatusParentAct;
import net.torritra.wisdomtree.parent.circle.classcircle.ParentAttendanceActivity;
import net.torritra.wisdomtree.parent.circle.classcircle.PaytuitionfeeFrg;
import net.torritra.wisdomtree.parent.login.GeLoadingAct;
import net.torritra.wisdomtree.parent.login.GeLoginActV7;

public class TranslationAct extends BaseFragAct {
    @Override
    public int contentView() {
        return R.layout.act_translation;
    }

    /**
     * Hides the base title bar. Together with FEATURE_NO_TITLE and the transparent decor view,
     * this leaves only the dialog visible.
     */
    @Override
    public boolean titleBarVisible() {
        return false;
    }

    /**
     * Child named in the dialog; the dialog is shown only when this is non-null after reading the
     * extras.
     */
    private UserInfo.Children child = null;
    /**
     * Parsed push payload. It stays null when the gson extra is missing, because Gson returns null
     * for a null JSON string, and ok() then skips both the child switch and the routing.
     */
    private JPushMsgReceive pushMessage = null;
    /**
     * The intent that started this activity. handlePush retargets it with setClass, so its extras,
     * including child and gson, travel along to the destination screen.
     */
    private Intent intent = null;
    /**
     * This activity, kept for use by the callback and by autoLogin's cache access; it is set in
     * onCreate before the dialog can fire.
     */
    private Context context = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before any content view is set, so it runs ahead of
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Any failure while making the background transparent is swallowed, leaving the default
        // background in place.
        try {
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.transparent));
        } catch (Throwable e) {
        }
        Bundle b = getIntent().getExtras();
        context = TranslationAct.this;
        intent = getIntent();
        // With no extras nothing is read and no dialog is shown.
        if (b != null) {
            child = (UserInfo.Children) b.getSerializable("child");
            String pushMessageStr = b.getString("gson");
            Gson gson = new Gson();
            pushMessage = gson.fromJson(pushMessageStr, JPushMsgReceive.class);
            // Only the class name varies in the dialog text. For example, class_name "Class 2"
            // gives the message 您的Class 2有新消息哦～.
            if (child != null) {
                String message = child.class_name;
                showNewMessageDialog(getSupportFragmentManager(), message,
                        dialogCallback);
            }
        }
    }


    /**
     * Shared by all three dialog outcomes, and each of them ends with finish().
     */
    private YesNoDialogV3.DialogCallback dialogCallback = new YesNoDialogV3.DialogCallback() {

        @Override
        public void ok() {
            // All three values must be present; if any is missing, the dialog just closes without
            // switching the child.
            if (pushMessage != null && child != null && intent != null) {
                // Sent before the publish cache is cleared and the stored user is rewritten.
                context.sendBroadcast(new Intent("switch_chiid"));
                // Clearing happens while the old child is still stored, and loadFromCache runs
                // only after saveChildAsUser, so the reloaded publish state is read after the
                // switch.
                PublishUtils.getInstance().clearAll(context);
                saveChildAsUser(context, App.getUserInfo(), child);
                PublishUtils.getInstance().loadFromCache(context);
                // Only the listener registered under the DYNAMIC publish source is told to
                // refresh; if no listener is registered, this step is skipped.
                PublishUtils.PublishListener listener = PublishUtils.getInstance().getListener(
                        WeiboPublishLocalBean.PublishFrom.DYNAMIC.name()
                );
                if (listener != null) {
                    listener.onAction(PublishUtils.PublishListener.PublishAction.REFRESH, null);
                }
                // Routing happens only after the switched user has been saved and the publish
                // state refreshed.
                handlePush(pushMessage, context, intent);
            }
            // finish() runs whether or not routing happened. Destinations are launched with
            // NEW_TASK, so they start independently of this activity.
            finish();
        }

        @Override
        public void cancel() {
            finish();
        }

        @Override
        public void onDismiss() {
            finish();
        }
    };


    /**
     * 提示该孩子所在班级有新消息，确认后切换到该孩子
     */
    public void showNewMessageDialog(FragmentManager fm, String cls_name,
                                     YesNoDialogV3.DialogCallback listener) {
        // A null callback shows nothing; otherwise the dialog is shown under the fragment tag
        // app_dialog.
        if (listener != null) {
            YesNoDialogV3.newInstance("有新消息！", "您的" + cls_name + "有新消息哦～", Gravity.CENTER, listener).show(fm, "app_dialog");
        }
    }

    /**
     * Overwrites the child-specific fields of the given user object in place, leaving the others,
     * such as user_id, untouched, then persists the object through UserSessionManager.
     */
    private void saveChildAsUser(Context cxt, UserInfo user, UserInfo.Children child) {
        user.child_id = child.child_id;
        user.avatar = child.avatar;
        user.birthday = child.birthday;
        user.call = child.call;
        user.class_id = child.class_id;
        user.class_name = child.class_name;
        user.class_pic = child.class_pic;
        user.is_invite = child.is_invite;
        user.is_member = child.is_member;
        user.is_vip = child.is_vip;
        user.jump2page = child.jump2page;
        user.name = child.name;
        user.style = child.style;
        user.school_id = child.school_id;
        user.school_name = child.school_name;
        user.attendance_type = child.attendance_type;
        UserSessionManager.getInstance().saveUserInfo(cxt, user);
    }

    /**
     * 处理push消息
     */
    public void handlePush(JPushMsgReceive pushMsg, Context mContext, Intent mIntent) {
        // Stays 0 in case 6 when no user is stored, which produces ?userId=0 in the notice URL.
        int userId = 0;
        // The whole routing runs inside a try whose catch ignores every exception, for example a
        // null n_extras, so a failure simply launches nothing.
        try {
            // Cases that break fall to the MainActivity or GeLoadingAct choice after the switch.
            // All others return after their own launch, and the user-gated ones launch nothing
            // when no user is stored.
            switch (pushMsg.n_extras.t) {
                case 1:
                case 50:
                    // Only refreshes IM state; navigation then takes the common ending after the
                    // switch.
                    ImController.refreshImState(mContext);
                    break;
                case 2:
                    // Opens ReviewFrg without the stored-user check that most other cases make.
                    ActivityLauncher.startActivityWithFlags(mContext, ReviewFrg.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    return;
                case 3:
                // Codes 3 and 12 need no extra work and take the common ending.
                case 12:
                    break;
                case 29:
                    if (App.getUserInfo() != null) {
                        int leaveId = pushMsg.n_extras.o;
                        // An id of 0 opens nothing; the case still returns without falling back to
                        // the main screen.
                        if (leaveId != 0) {
                            AskLeaveDetailAct.startWithFlags(mContext, 1011, leaveId, App.getCacheSize(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                    }
                    return;
                case 4:
                    if (App.getUserInfo() != null) {
                        BundleParamsBean bean = new BundleParamsBean();
                        bean.addParam("user_id", App.getUserInfo().user_id);
                        bean.addParam("weibo_id", pushMsg.n_extras.o);
                        bean.addParam("remind_id", -1);
                        // Opens the same detail screen as case 19, which differs only by passing
                        // circle_type 9 instead of 2.
                        bean.addParam("circle_type", 2);
                        bean.addParam("class_id", App.getUserInfo().class_id);
                        bean.addParam("is_essence", 0);
                        ActivityLauncher.startActivityWithParamsAndFlags(mContext, WeiboDetailsFrg.class, bean, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    return;
                case 10:
                case 11:
                case 15:
                case 101:
                    if (App.getUserInfo() != null) {
                        // Attendance codes retarget the incoming intent, so
                        // ParentAttendanceActivity receives the original extras.
                        mIntent.setClass(mContext, ParentAttendanceActivity.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(mIntent);
                    }
                    return;
                case 5:
                    // Opens the login screen without checking for a stored user.
                    mIntent.setClass(mContext, GeLoginActV7.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(mIntent);
                    return;

                case 6:
                    if (App.getUserInfo() != null) {
                        userId = App.getUserInfo().user_id;
                    }
                    BundleParamsBean bean = new BundleParamsBean();
                    // For example, o = 42 and user 7 give systemNoticeUrl + "42?userId=7".
                    bean.addParam("web_url", ApiUrls.systemNoticeUrl + pushMsg.n_extras.o + "?userId=" + userId).addParam("web_title", "系统通知");
                    ActivityLauncher.startActivityWithParamsAndFlags(mContext, WebViewDetailAct.class, bean, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    return;
                case 7:
                    mIntent.setClass(mContext, BulletinAct.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(mIntent);
                    return;
                case 17:
                    // 校长信箱
                    if (App.getUserInfo() != null) {
                        ActivityLauncher.startActivityWithFlags(mContext, MasterMailBoxFrg.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    return;
                case 19:
                    if (App.getUserInfo() != null) {
                        BundleParamsBean bean19 = new BundleParamsBean();
                        bean19.addParam("user_id", App.getUserInfo().user_id);
                        bean19.addParam("weibo_id", pushMsg.n_extras.o);
                        bean19.addParam("remind_id", -1);
                        bean19.addParam("circle_type", 9);
                        bean19.addParam("class_id", App.getUserInfo().class_id);
                        bean19.addParam("is_essence", 0);
                        ActivityLauncher.startActivityWithParamsAndFlags(mContext, WeiboDetailsFrg.class, bean19, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    return;
                case 21:
                    if (App.getUserInfo() != null) {
                        BundleParamsBean mActivityRankingBean = new BundleParamsBean();
                        mActivityRankingBean.addParam("web_url", "http://" + pushMsg.n_extras.m).addParam("web_title", "星榜提名");
                        ActivityLauncher.startActivityWithParamsAndFlags(mContext, WebViewDetailAct.class, mActivityRankingBean, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    return;
                case 25:
                    if (App.getUserInfo() != null) {
                        int noticeId = pushMsg.n_extras.o;
                        if (noticeId != 0) {
                            BundleParamsBean bean25 = new BundleParamsBean();
                            bean25.addParam("noticeId", noticeId);
                            // Unlike the other launches, this one passes no NEW_TASK or CLEAR_TOP
                            // flags.
                            ActivityLauncher.startActivityWithParams(mContext, GardenNoticeDetailFrg.class, bean25);
                        }
                    }
                    return;
                case 204:
                case 206:
                case 207:
                case 209:
                    if (App.getUserInfo() != null) {
                        BundleParamsBean billsBean = new BundleParamsBean();
                        // All four bill codes open the same fee screen with paystyle 3.
                        billsBean.addParam("paystyle", 3);
                        ActivityLauncher.startActivityWithParamsAndFlags(mContext, PaytuitionfeeFrg.class, billsBean, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    return;
                case 502:
                    if (App.getUserInfo() != null) {
                        // Stores the cached credentials and this push code (502) for a later
                        // automatic login. A screen is started only when the app is not in the
                        // foreground; otherwise nothing is launched here.
                        autoLogin(pushMsg.n_extras.t);
                        if (!AppForegroundUtils.getInstance().isForeground(mContext)) {
                            if (App.getUserInfo() != null) {
                                mIntent.setClass(mContext, MainActivity.class);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mContext.startActivity(mIntent);
                            } else {
                                mContext.sendBroadcast(new Intent("net.torritra.activity.ALL_FINISH_BROADCAST"));
                                mIntent.setClass(mContext, GeLoadingAct.class);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(mIntent);
                            }
                        }
                    }
                    return;

                case 503:
                    if (App.getUserInfo() != null) {
                        ActivityLauncher.startActivityWithFlags(mContext, InParkReviewStatusParentAct.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    return;
                default:
                    // 无需跳转特定页面：已登录进入MainActivity，否则进入加载页
                    if (App.getUserInfo() != null) {
                        // The same choice as the common ending after the switch, which the
                        // breaking cases reach.
                        mIntent.setClass(mContext, MainActivity.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(mIntent);
                    } else {
                        // Without a stored user, the finish-all broadcast goes out before
                        // GeLoadingAct starts, and only NEW_TASK is added, without CLEAR_TOP.
                        mContext.sendBroadcast(new Intent("net.torritra.activity.ALL_FINISH_BROADCAST"));
                        mIntent.setClass(mContext, GeLoadingAct.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(mIntent);
                    }
                    return;
            }
            // Common ending for codes 1, 50, 3 and 12, identical to the default branch.
            if (App.getUserInfo() != null) {
                mIntent.setClass(mContext, MainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(mIntent);
            } else {
                mContext.sendBroadcast(new Intent("net.torritra.activity.ALL_FINISH_BROADCAST"));
                mIntent.setClass(mContext, GeLoadingAct.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(mIntent);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Reads the cached uname and upass and saves them with pushId t in an AutoLogin stored under
     * the key autoLogin, flagged with isLogin and pushHandle. It reads the context field, so
     * onCreate must have run first.
     */
    private void autoLogin(int t) {
        String password = CacheUtils.getString(context, "upass");
        String username = CacheUtils.getString(context, "uname");
        AutoLogin bean = new AutoLogin();
        bean.isLogin = true;
        bean.userName = username;
        bean.pwd = password;
        bean.pushId = t;
        bean.pushHandle = true;
        CacheUtils.saveObject(context, "autoLogin", bean);
    }


}
