/*
 * Turns integer action codes from ItemActionListener callers into screen launches. onItemAction
 * checks the code, casts value to the type that code expects, builds a BundleParamsBean or Intent,
 * and starts the target through ActivityLauncher or Context.startActivity. Code 4 hands native
 * notice targets to the static jumpToPage, which maps a page-name string to a screen and passes
 * the params string on under "params". Code 7 runs openTuitionPage, which shows a loading dialog,
 * fetches account info over HTTP, caches the finance type and status, then picks a tuition screen
 * from them. Codes without a branch, such as 9, do nothing.
 */
package net.torritra.wisdomtree.parent.common.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.torvetia.publicmodule.im.act.FriendRequestInstructionsAct;
import com.torvetia.publicmodule.paradise.frg.MyProfileFrg;
import com.torritra.torvetia.huanxin.utils.ImUtils;
import com.torritra.wisdomtree.R;

import java.util.HashMap;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.callback.ItemActionListener;
import net.torritra.wisdomtree.core.circle_common.CircleDetailFrg;
import net.torritra.wisdomtree.core.circle_common.CirclePublishAct;
import net.torritra.wisdomtree.core.circle_common.CommentDetailFrg;
import net.torritra.wisdomtree.core.circle_common.GeMsgBoxFrgV3;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;
import net.torritra.wisdomtree.core.circle_common.bean.MsgListResult;
import net.torritra.wisdomtree.core.circle_common.bean.MyProfileRep;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.frg.GardenNoticeDetailFrg;
import net.torritra.wisdomtree.core.im.ChatActivity;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.AccountInfoRequest;
import net.torritra.wisdomtree.net.bean.AccountInfoResult;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.circle.CircleFamilyInviteFrg;
import net.torritra.wisdomtree.parent.circle.CircleListFrg;
import net.torritra.wisdomtree.parent.circle.CircleMainFrg;
import net.torritra.wisdomtree.parent.circle.CircleV7InfoFrg;
import net.torritra.wisdomtree.parent.circle.classcircle.ApplyOpenWebViewAct;
import net.torritra.wisdomtree.parent.circle.classcircle.CompleteInParkInfoFrg;
import net.torritra.wisdomtree.parent.circle.classcircle.GeTuitionAct;
import net.torritra.wisdomtree.parent.circle.classcircle.OpenAccountIntroduceFrg;
import net.torritra.wisdomtree.parent.circle.classcircle.PaytuitionfeeFrg;
import net.torritra.wisdomtree.parent.common.GeWebViewAct;
import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.common.inpark.InParkStatusManager;
import net.torritra.wisdomtree.parent.find.FillChildInfoFrg;
import net.torritra.wisdomtree.parent.me.CloudAlbumFrg;
import net.torritra.wisdomtree.parent.me.FamilyListV6Frg;
import net.torritra.wisdomtree.parent.me.GiftBagPopupFrg;
import net.torritra.wisdomtree.parent.me.UploadAlbumFrg;
import net.torritra.wisdomtree.parent.me.VipNotOpenedFrg;
import net.torritra.wisdomtree.parent.me.VipWebViewAct;

/**
 * Holds no fields, so one instance can serve any caller. Each branch trusts the caller to pass the
 * value type its code expects, and a wrong type throws ClassCastException at the cast.
 */
public class PageNavigator implements ItemActionListener {


    @Override
    public void onItemAction(Context context, int actionName, Object value) {

        // Code 1 takes either a ready BundleParamsBean or a CircleV7Article. From an article, only
        // circle_id is copied into a new CircleInfo, stored under NAME_CIRCLE_INFO for
        // CircleMainFrg.
        if (actionName == 1) { // 跳转圈子
            BundleParamsBean mBundle;
            if (value instanceof BundleParamsBean) {
                mBundle = (BundleParamsBean) value;
            } else {
                // A null value fails the instanceof test and reaches this cast, so reading
                // article.circle_id then throws NullPointerException.
                CircleV7Article article = (CircleV7Article) value;
                CircleInfoResult.CircleInfo circle = new CircleInfoResult.CircleInfo();
                circle.id = article.circle_id;
                mBundle = new BundleParamsBean();
                mBundle.addParam("NAME_CIRCLE_INFO", circle);
            }
            ActivityLauncher.startActivityWithParams(context, CircleMainFrg.class, mBundle);
        } else if (actionName == 2) { // 编辑我的资料
            // Code 2 ignores value and opens MyProfileFrg with the header shown and the localized
            // edit_my_info title.
            BundleParamsBean blb = new BundleParamsBean();
            blb.addParam("showHeader", true);
            blb.addParam("title", context.getString( R.string.edit_my_info));
            ActivityLauncher.startActivityWithParams(context, MyProfileFrg.class, blb);
        } else if (actionName == 3) {
            MyProfileRep rep = (MyProfileRep) value;
            // Code 3 does nothing for a null profile, when no user is signed in, or when the
            // profile's user_id equals the current user's. So nobody is offered a chat or friend
            // request with themselves.
            if (rep != null && App.getUserInfo() != null && rep.user_id != App.getUserInfo().user_id) {
                //当前已经是你的好友的，直接聊天界面
                if (rep.isFriend) {
                    // A friend goes straight to ChatActivity with a UserInfo built from the
                    // profile. The IM user name comes from ImUtils.toImUserId rather than the raw
                    // ID.
                    UserInfo info = new UserInfo();
                    info.hx_username = ImUtils.toImUserId(rep.user_id);
                    info.nickname = rep.nickname;
                    info.parent_avatar = rep.avatar_url;
                    info.user_id = rep.user_id;
                    info.type = 1;
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("UserInfo", info);
                    intent.putExtra("chatType", 1);
                    context.startActivity(intent);
                } else {//不是好友的去申请加好友
                    // For a non-friend, a click event is recorded through SCHelperUtil before the
                    // friend request screen opens with the target's ID and nickname.
                    SCHelperUtil.getInstance()
                            .track_click(context, SCHelperUtil.SensorsEventType.element_click.toString(),
                                    "加好友", "个人主页");
                    Intent intent = new Intent(context, FriendRequestInstructionsAct.class);
                    intent.putExtra("to_uid", rep.user_id);
                    intent.putExtra("to_username", rep.nickname);
                    context.startActivity(intent);
                }
            }
        } else if (actionName == 4) {
            // Code 4 reads jumpType. A value of 1 opens h5Url in GeWebViewAct, 2 passes nativeType
            // and nativeParam to jumpToPage, and any other value opens nothing. A null value
            // throws NullPointerException when jumpType is read.
            MsgListResult.MsgListResultData.MsgTo noticeBO = (MsgListResult.MsgListResultData.MsgTo) value;

            if (noticeBO.jumpType == 1) {//h5
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("web_url", noticeBO.h5Url);
                ActivityLauncher.startActivityWithParams(context, GeWebViewAct.class, paramsBean);
            } else if (noticeBO.jumpType == 2) {//Native

                jumpToPage(context, noticeBO.nativeType, noticeBO.nativeParam);
            }

        } else if (actionName == 5) {
            // Code 5 returns to MainActivity. With SINGLE_TOP and CLEAR_TOP, an existing
            // MainActivity in the task has the activities above it removed and receives this
            // intent through onNewIntent, instead of a new instance starting.
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            String page = (String) value;
            // The value must be a String; it travels as the jump_where extra.
            intent.putExtra("jump_where", page);
            context.startActivity(intent);
        } else if(actionName == 6){
            ActivityLauncher.startActivity(context, FamilyListV6Frg.class);
        } else if (actionName == 7) {
            // 跳转到缴学费的页面
            openTuitionPage(context);
        }else if (actionName == 8) {
            // Code 8 opens FillChildInfoFrg with the survey user ID, then finishes the caller.
            // With a non-Activity context, the finish cast fails after the new screen has already
            // started, and the catch only logs it. A non-String value is also caught and launches
            // nothing.
            try {
                String surveyUserId = (String) value;
                BundleParamsBean bundleParamsBean = new BundleParamsBean();
                bundleParamsBean.addParam("surveyUserId", surveyUserId);
                ActivityLauncher.startActivityWithParams(context, FillChildInfoFrg.class, bundleParamsBean);
                ((Activity) context).finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (actionName == 11) {
            // Code 11 passes the map on unchanged under "map" to UploadAlbumFrg, then finishes the
            // caller. Unlike code 8, this finish sits outside any try, so a non-Activity context
            // throws ClassCastException to the caller after the launch.
            HashMap<String, Object> map = (HashMap<String, Object>) value;
            BundleParamsBean bundle = new BundleParamsBean();
            bundle.addParam("map", map);
            ActivityLauncher.startActivityWithParams(context, UploadAlbumFrg.class, bundle);
            ((Activity) context).finish();
        } else if (actionName == 12) { // 云相册
            ActivityLauncher.startActivity(context, CloudAlbumFrg.class);
        } else if (actionName == 10) { // 动态详情
            // Code 10 takes a ready bundle, or builds one from a CircleV7Article through
            // CircleDetailFrg.createParams with -1 as its second argument.
            BundleParamsBean mBundle;
            if (value instanceof BundleParamsBean) {
                mBundle = (BundleParamsBean) value;
            } else {
                mBundle = CircleDetailFrg.createParams((CircleV7Article) value, -1);

            }
            ActivityLauncher.startActivityWithParams(context, CircleDetailFrg.class, mBundle);

        } else if (actionName == 13) {
            ActivityLauncher.startActivity(context, VipNotOpenedFrg.class);
        } else if (actionName == 14) {
            // Code 14 does nothing when no user is signed in. Otherwise the value must be a map
            // whose optional keys override the popup's inputs.
            if (App.getUserInfo() != null) {
                HashMap<String, Object> map = (HashMap<String, Object>) value;
                // The membership type defaults to the signed-in user's is_member. A map entry
                // under is_member replaces it and must be an Integer, since a null entry fails on
                // unboxing.
                int userType = App.getUserInfo().is_member;
                if (map.containsKey("is_member")) {
                    userType = (Integer) map.get("is_member");
                }

                // The callback is optional and stays null when the map has no callback key.
                MessageManager.Listener listener = null;
                if (map.containsKey("callback")) {
                    listener = (MessageManager.Listener) map.get("callback");
                }

                GiftBagPopupFrg popupFrg = new GiftBagPopupFrg(context, null, userType, listener);
                // The popup needs a fragment manager, so for any other context it is built but
                // never shown.
                if (context instanceof FragmentActivity) {
                    popupFrg.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                }
            }
        }else if (actionName == 15) {
            // Code 15 forwards the caller's bundle unchanged to VipWebViewAct.
            BundleParamsBean bundle = (BundleParamsBean) value;
            ActivityLauncher.startActivityWithParams(context, VipWebViewAct.class, bundle);
        } else if (actionName == 16) { // 开户介绍（网页 OpenAccountIntroVC）
            ActivityLauncher.startActivity(context, OpenAccountIntroduceFrg.class);
        }
    }


    /**
     * 调用缴学费接口，并打开缴学费页面
     */
    private void openTuitionPage(Context context) {
        // 先打开loading.
        if (context instanceof FragmentActivity) {
            // Reached only for a FragmentActivity; any other context gets no dialog and no
            // request. The dialog opens before the request, so it covers the whole wait.
            final LoadingDialog loadingDialog = LoadingDialog.newInstance();
            loadingDialog.showLoading(((FragmentActivity) context).getSupportFragmentManager(), "Loading");
            AccountInfoRequest accountInfoRequest = new AccountInfoRequest();
            // With no signed-in user, schoolId keeps its default and the request is still sent.
            if(App.getUserInfo() != null){
                accountInfoRequest.schoolId = App.getUserInfo().school_id;
            }
            // The request runs asynchronously, and each callback closes the captured loadingDialog
            // before doing anything else.
            HttpRequester.getInstance().sendRequest(context, ApiUrls.ACCOUNT_INFO, accountInfoRequest, AccountInfoResult.class, new ResponseCallback<AccountInfoResult>() {
                @Override
                public void onSuccess(AccountInfoResult result) {
                    // 关闭loading。
                    loadingDialog.dismissLoading();
                    // A reply without data closes the dialog and opens nothing.
                    if (result.data != null) {
                        // 缓存下来
                        int financeType = result.data.financeType;
                        int status = result.data.status;
                        // Both values are cached before branching, so they are stored even when no
                        // page opens, for example financeType 3 with status 4.
                        CacheUtils.putInt(context, "financeType", financeType);
                        CacheUtils.putInt(context, "geFinanceStatus", status);
                        // Choice of screen: financeType 0 opens familyNoOpenUrl in
                        // ApplyOpenWebViewAct when the URL is non-empty, and 1 opens
                        // PaytuitionfeeFrg. Type 3 depends on status, and any other type, such as
                        // 2, opens nothing.
                        if (financeType == 0) {
                            if (!TextUtils.isEmpty(result.data.familyNoOpenUrl)) {
                                try {
                                    BundleParamsBean data = new BundleParamsBean();
                                    data.addParam("web_title", context.getString(R.string.school_tuition));
                                    data.addParam("web_url", result.data.familyNoOpenUrl);
                                    data.addParam("noRightShow", true);
                                    ActivityLauncher.startActivityWithParams(context, ApplyOpenWebViewAct.class, data);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else if (financeType == 1) {
                            ActivityLauncher.startActivity(context, PaytuitionfeeFrg.class);
                        } else if (financeType == 3) {
                            // For financeType 3, status 3 or 7 opens GeTuitionAct and 4 or 8 opens
                            // nothing. Any other status, say 5, opens the URL page when
                            // familyNoOpenUrl is non-empty.
                            if (status == 3 || status == 7) {
                                ActivityLauncher.startActivity(context, GeTuitionAct.class);
                            } else {
                                if (status != 4 && status != 8 && !TextUtils.isEmpty(result.data.familyNoOpenUrl)) {
                                    try {
                                        BundleParamsBean data = new BundleParamsBean();
                                        data.addParam("web_title", context.getString(R.string.school_tuition));
                                        data.addParam("web_url", result.data.familyNoOpenUrl);
                                        data.addParam("noRightShow", true);
                                        ActivityLauncher.startActivityWithParams(context, ApplyOpenWebViewAct.class, data);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }

                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, Object error) {
                    // 关闭loading。
                    loadingDialog.dismissLoading();
                }
            });
        }
    }
    /**
     * Static, so it can be called without a PageNavigator. Every case gets the same bundle holding
     * the raw params string under "params", though CircleList_01 and inschool_apply_add start
     * without it. A null pageName makes the string switch throw NullPointerException, and an
     * unknown name falls to default and opens nothing.
     */
    public static void jumpToPage(Context context, String pageName, String params) {
        BundleParamsBean bundleParamsBean = new BundleParamsBean();
        bundleParamsBean.addParam("params", params);
        switch (pageName) {
            case "CircleList_01": //圈子首页
                ActivityLauncher.startActivity(context, CircleListFrg.class);
                break;
            case "CircleDetails_01": //圈子详情
                ActivityLauncher.startActivityWithParams(context, CircleMainFrg.class, bundleParamsBean);
                break;
            case "Article_01": //动态详情页
                ActivityLauncher.startActivityWithParams(context, CircleDetailFrg.class, bundleParamsBean);
                break;
            case "Comment_01": //评论详情页
                ActivityLauncher.startActivityWithParams(context, CommentDetailFrg.class, bundleParamsBean);
                break;
            case "PublishArticle_01": //发布动态
                ActivityLauncher.startActivityWithParams(context, CirclePublishAct.class, bundleParamsBean);
                break;
            case "Messages_01": //消息列表
                // The message box opens with reply, praise and system counts all set to 0,
                // alongside params.
                bundleParamsBean.addParam("NAME_REPLY_NUM", 0);
                bundleParamsBean.addParam("NAME_PRAISE_NUM", 0);
                bundleParamsBean.addParam("NAME_SYS_NUM", 0);
                ActivityLauncher.startActivityWithParams(context, GeMsgBoxFrgV3.class, bundleParamsBean);
                break;
             case "CircleInvitedFamily_01": //邀请入圈
                ActivityLauncher.startActivityWithParams(context, CircleFamilyInviteFrg.class, bundleParamsBean);
                break;
             case "CircleInfo_01": //圈子信息
                ActivityLauncher.startActivityWithParams(context, CircleV7InfoFrg.class, bundleParamsBean);
                break;
             case "inschool_apply_add_information":
                // This case opens no page itself; it hands the params string to
                // InParkStatusManager.requestInParkStatus with true as its last argument.
                InParkStatusManager.getInstance().requestInParkStatus(context, params, true);
                break;
            case "inschool_apply_add": //补全入园信息
                ActivityLauncher.startActivity(context, CompleteInParkInfoFrg.class);
                break;
            case "schoolnotice"://园所通知
                ActivityLauncher.startActivityWithParams(context, GardenNoticeDetailFrg.class, bundleParamsBean);
                break;
            default:
                break;
        }
    }
}
