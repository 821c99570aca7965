/*
 * Exposes native entry points that JavaScript in a web page calls through @JavascriptInterface,
 * and turns each call into a native action: starting an activity or fragment screen, forwarding to
 * a method on the hosting activity, sharing, payment or a local broadcast. The stored Context
 * serves both as the launch context and, through instanceof checks or direct casts, as the host
 * whose own methods handle a request, so most calls need the two-argument constructor with an
 * Activity. Replies to the page are sent by loading a "javascript:" URL into the stored WebView,
 * posted to the UI thread where the call arrives on another thread. The static goodNum is the only
 * state shared beyond a single instance.
 */
package net.torritra.wisdomtree.core.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torvetia.plugin.sharelibrary.bean.ShareBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;

import net.torritra.utils.ClassLoaderUtil;
import net.torritra.utils.Logger;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.BaseWebViewDetailAct;
import net.torritra.wisdomtree.core.act.KindergartenServiceWebAct;
import net.torritra.wisdomtree.core.act.PaySelectActivity;
import net.torritra.wisdomtree.core.act.PublishBlogAct;
import net.torritra.wisdomtree.core.act.SmPublishNotiAndCookAct;
import net.torritra.wisdomtree.core.act.SmPublishNoticeJavaAct;
import net.torritra.wisdomtree.core.act.WebViewCoreAct;
import net.torritra.wisdomtree.core.act.WebViewDetailArticleAct;
import net.torritra.wisdomtree.core.act.ZhsNumberAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.AttentionCallback;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.Js2AppBean;
import net.torritra.wisdomtree.core.bean.bundle.PayEntity;
import net.torritra.wisdomtree.core.bean.push.ShareParseBean;
import net.torritra.wisdomtree.core.circle_common.CircleShareAct;
import net.torritra.wisdomtree.core.circle_common.bean.CircleShareBean;
import net.torritra.wisdomtree.core.dialog.ShareTetradDialog;
import net.torritra.wisdomtree.core.frg.ParentingKnowHowFrg;
import net.torritra.wisdomtree.core.frg.RainDoctorInquiryFrg;
import net.torritra.wisdomtree.core.frg.ReportFrg;
import net.torritra.wisdomtree.core.frg.ThemeActivitiesFrg;
import net.torritra.wisdomtree.core.live.frg.VideoLiveListFrg;
import net.torritra.wisdomtree.core.net.manager.AttentionNetManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActionDispatcher;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.LiveEnterHelper;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.GenerateOrderRequest;
import net.torritra.wisdomtree.net.bean.LiveInfo;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.bean.VipGiftBagRequest;
import net.torritra.wisdomtree.net.bean.VipGiftBagResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJsBridge {
    /**
     * Hosting context; many methods cast it to Activity or to specific activity classes, so it is
     * expected to be the activity that owns the WebView. It stays null when the no-argument
     * constructor is used.
     */
    private Context context;
    /**
     * WebView that receives replies as "javascript:" URLs; the methods here touch it from
     * runOnUiThread blocks or from callbacks, never directly on the bridge thread.
     */
    private WebView webView;
    private final int requestCode = 100;
    /**
     * Written only by postGoodNum; being static, the last value any page posted is visible to
     * every bridge instance and to other code in the process.
     */
    public static int goodNum = 0;
    /**
     * Dialog used by sharev2 and commonShare; each call replaces it with a new instance, so the
     * isVisible checks below always look at a dialog that has not been shown yet.
     */
    private ShareTetradDialog shareDialog;

    /**
     * Leaves context and webView null, so on such an instance only postGoodNum and share can run
     * without a NullPointerException.
     */
    public WebJsBridge() {
    }

    /**
     * Normal constructor; the WebView passed here is the one that receives all replies, and the
     * context must be an Activity for the methods that cast it.
     */
    public WebJsBridge(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * 设置软键盘
     */
    @JavascriptInterface
    public void showKeyboard() {
        // toggleSoftInput toggles rather than forces: it shows the keyboard if hidden, and if the
        // keyboard is already up this same call hides it.
        InputMethodManager i = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        i.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 选照片
     */
    @JavascriptInterface
    public void chooseImage(String str) {
        // The argument must be a JSON object; picture_count is read with getString and passed on
        // as the "num" extra, e.g. {"picture_count":"9"} gives num "9". Malformed JSON or a
        // missing key throws JSONException, which is only printed, so no picker opens. The picker
        // result returns to the host activity's onActivityResult with request code 186.
        try {
            JSONObject jsonObject = new JSONObject(str);
            Intent intent = new Intent(context, PhotoSelectActivity.class);
            intent.putExtra("num", jsonObject.getString("picture_count"));
            ((Activity) context).startActivityForResult(intent, 186);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示 教程按钮
     */
    @JavascriptInterface
    public void showdialog() {
        // Only forwards to showGuidance; the page calls this name, while showGuidance is also
        // usable from native code.
        showGuidance();
    }


    /**
     * 显示引导页面
     */
    public void showGuidance() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One-shot guidance: the first call shows it and stores "hot_activity_first" as
                // true, and every later call finds the flag and does nothing for as long as
                // CacheUtils keeps that value. The check runs inside the posted Runnable because
                // loadUrl must run on the UI thread.
                if (!CacheUtils.getBoolean(context, "hot_activity_first", false)) {
                    webView.loadUrl("javascript:window.guidance.show()");
                    CacheUtils.putBoolean(context, "hot_activity_first", true);
                }
            }
        });
    }

    /**
     * 返回
     */
    @JavascriptInterface
    public void goPrev() {
        ((Activity) context).finish();
    }

    @JavascriptInterface
    public void faBuDongtai(String str) {
        // The page string is passed through unchanged with the fixed values 3 and "" and the
        // current user's type, so App.getUserInfo() must be non-null here.
        PublishBlogAct.start(3, "", context, str, App.getUserInfo().type);
    }

    @JavascriptInterface
    public void joinActivity() {
        // A page calling joinActivity() with no arguments reaches this overload, which opens
        // ThemeActivitiesFrg for result 100; calling it with one string reaches the overload
        // below, which hands the work to the host.
        ActivityLauncher.startForResult((Activity) context, ThemeActivitiesFrg.class, 100);
    }

    @JavascriptInterface
    public void joinActivity(String str) {
        // Only a BaseWebViewDetailAct host handles the string; with any other host the call is
        // silently ignored.
        if (context instanceof BaseWebViewDetailAct) {
            ((BaseWebViewDetailAct) context).joinActivity(str);
        }
    }

    /**
     * Three-argument sharing from the page has no effect; sharev2 and commonShare are the paths
     * that actually share.
     */
    @JavascriptInterface
    public void share(String url, String title, String content) {
        // 不做处理
    }

    @JavascriptInterface
    public void sharev2(final String title, final String content, final String thumbPic, final String shareUrl) {
        // The listener captures the four page strings and, once the user picks a platform, copies
        // them into a ShareBean, attaches two tracking points (the second carries the title) and
        // hands it to ShareHelper.
        shareDialog = new ShareTetradDialog(context,new ShareTetradDialog.OnShareListener() {
            @Override
            public void onShare(String platform) {
                ShareBean shareBean = new ShareBean();
                shareBean.platform = platform;
                shareBean.title = title;
                shareBean.content = content;
                shareBean.thumb_pic = thumbPic;
                shareBean.share_url = shareUrl;
                shareBean.addPoint("share_classfication", "文章活动");
                shareBean.addPoint("article_title",title);
                ShareHelper.getInstance(context).share(context, shareBean);
            }
        });
        // Only BaseWebViewDetailAct and BaseFragAct hosts can show the dialog, since they supply a
        // FragmentManager; any other host builds it but never shows it.
        if (!shareDialog.isVisible()) {
            if (context instanceof BaseWebViewDetailAct) {
                shareDialog.showDialog(((BaseWebViewDetailAct) context).getSupportFragmentManager(),
                        "Share_Kindergarten_Dialog");
            } else if (context instanceof BaseFragAct) {
                shareDialog.showDialog(((BaseFragAct) context).getSupportFragmentManager(),
                        "Share_Kindergarten_Dialog");
            }
        }
    }

    @JavascriptInterface
    public void commonShare(String shareStr) {
        // An empty or null string is ignored. Otherwise Gson parses title, desc, imgUrl, shareUrl
        // and is_share_to_classcircle from it; Gson errors are not caught in this method.
        if (!TextUtils.isEmpty(shareStr)) {
            final ShareParseBean shareInfo = new Gson().fromJson(shareStr, ShareParseBean.class);
            shareDialog = new ShareTetradDialog(context, new ShareTetradDialog.OnShareListener() {
                @Override
                public void onShare(String platForm) {
                    // "ClassCircle" stays in the app through CircleShareAct with a link card built
                    // from title, image and URL and an empty subtitle (desc is not used there);
                    // every other platform goes to ShareHelper with the description as content.
                    if (platForm.equals("ClassCircle")) {
                        CircleShareBean mBlogBean = new CircleShareBean();
                        mBlogBean.is_share_to_circle = 1;
                        mBlogBean.link_title = shareInfo.title;
                        mBlogBean.link_sub_title = "";
                        mBlogBean.link_pic = shareInfo.imgUrl;
                        mBlogBean.link_url = shareInfo.shareUrl;
                        CircleShareAct.start(context, mBlogBean);
                    } else {
                        ShareBean shareBean = new ShareBean();
                        shareBean.platform = platForm;
                        shareBean.title = shareInfo.title;
                        shareBean.content = shareInfo.desc;
                        shareBean.thumb_pic = shareInfo.imgUrl;
                        shareBean.share_url = shareInfo.shareUrl;
                        ShareHelper.getInstance(context).share(context, shareBean);
                    }
                }
            });
            if (!shareDialog.isVisible()) {
                // Only the exact string "1" sets the "classCircle" argument on the dialog; null,
                // empty or any other value leaves the dialog without arguments.
                if (!TextUtils.isEmpty(shareInfo.is_share_to_classcircle)
                        && "1".equals(shareInfo.is_share_to_classcircle)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("classCircle", "1");
                    shareDialog.setArguments(bundle);
                }
                shareDialog.showDialog(((BaseWebViewDetailAct) context).getSupportFragmentManager(),
                        "Share_Kindergarten_Dialog");
            }
        }
    }

    @JavascriptInterface
    public void completeTestInfo(String completeTestInfo) {
        // Empty input is ignored; otherwise the raw string is dispatched unchanged with action
        // code 8.
        if (!TextUtils.isEmpty(completeTestInfo)) {
            ActionDispatcher.getInstance().dispatch(context, 8, completeTestInfo);
        }
    }

    @JavascriptInterface
    public void orderPay(String token, int business_id, String express_amount, String remark,
            String products, int urid, String order_id) {
        // A non-empty order_id means an existing order is being paid, so only user id, token and
        // order id are sent to payOrder and the other arguments are ignored. Otherwise a new order
        // is assembled from all the fields and goes to generateOrder.
        if (!TextUtils.isEmpty(order_id)) {
            GenerateOrderRequest mGenerateOrderRequest = new GenerateOrderRequest();
            mGenerateOrderRequest.user_id = App.getUserInfo().user_id;
            mGenerateOrderRequest.token = token;
            mGenerateOrderRequest.order_id = order_id;
            if (context instanceof BaseWebViewDetailAct) {
                ((BaseWebViewDetailAct) context).payOrder(mGenerateOrderRequest);
            }
        } else {
            GenerateOrderRequest mGenerateOrderRequest = new GenerateOrderRequest();
            mGenerateOrderRequest.user_id = App.getUserInfo().user_id;
            mGenerateOrderRequest.token = token;
            mGenerateOrderRequest.business_id = business_id;
            mGenerateOrderRequest.express_amount = express_amount;
            mGenerateOrderRequest.remark = remark;
            // products is a JSON array string; TypeToken keeps the generic element type that
            // erasure would lose, so Gson builds GenerateOrderRequest.Products items rather than
            // maps. A null products string yields a null list.
            mGenerateOrderRequest.products = new Gson().fromJson(products,
                    new TypeToken<ArrayList<GenerateOrderRequest.Products>>() {
                    }.getType());
            mGenerateOrderRequest.urid = urid;
            // In both branches the request is built before the host check, but it only leaves this
            // method when the host is a BaseWebViewDetailAct.
            if (context instanceof BaseWebViewDetailAct) {
                ((BaseWebViewDetailAct) context).generateOrder(mGenerateOrderRequest);
            }
        }
    }


    @JavascriptInterface
    public void userComment(String activity_id) {
        // The stat event is reported before parsing, so the click is counted even if the JSON is
        // bad and nothing opens.
        StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-HuoDongXiangQing-YongHuPingJia", "click");
        try {
            // Despite the parameter name, this is a JSON object whose "activityId" field is
            // forwarded, e.g. {"activityId":"12"} gives the extra "12".
            JSONObject jsonObject = new JSONObject(activity_id);
            try {
                // The target activity is loaded by class name at runtime, so this module needs no
                // compile-time reference to it; if loading fails the exception is printed and
                // nothing opens.
                Class mUserRatingActivity = ClassLoaderUtil
                        .loadClass("net.torritra.wisdomtree.parent.session.EvaluateFromUsersActivity");
                Intent ih = new Intent(context, mUserRatingActivity);
                ih.putExtra("activity_id", jsonObject.getString("activityId"));
                context.startActivity(ih);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void registerName(String activity_id) {
        StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-HuoDongXiangQing-LiJiBaoMing", "click");
        try {
            Class mOrderPerfectedAct = ClassLoaderUtil
                    .loadClass("net.torritra.wisdomtree.parent.session.OrderPerfectedAct");
            Intent ih = new Intent(context, mOrderPerfectedAct);
            // Unlike userComment, the whole string goes on unparsed as the "order_info" extra.
            ih.putExtra("order_info", activity_id);
            context.startActivity(ih);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void makingACall(String activity_id) {
        StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-HuoDongXiangQing-DaDianHua", "click");
        try {
            JSONObject jsonObject = new JSONObject(activity_id);
            // The number comes from "cellPhone", e.g. {"cellPhone":"123"} gives "tel:123";
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call.
            Uri uri = Uri.parse("tel:" + jsonObject.getString("cellPhone"));
            Intent it = new Intent(Intent.ACTION_DIAL, uri);
            context.startActivity(it);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void pushHeadlineDetail(String url, int articleId) {
        // An empty URL is ignored and no screen opens.
        if (!TextUtils.isEmpty(url)) {
            BundleParamsBean addParam = new BundleParamsBean();
            addParam.addParam("web_url", url)
                    .addParam("web_title", context.getString(R.string.detail))
                    .addParam("articleId", articleId)
                    .addParam("commentType",
                            App.getCacheSize() == 1 ? 2 : 3);
            ActivityLauncher.start(context, WebViewDetailArticleAct.class, addParam);
        }
    }

    @JavascriptInterface
    public void pushHeadlineDetail(String url, int articleId, int commentType) {
        if (!TextUtils.isEmpty(url)) {
            BundleParamsBean addParam = new BundleParamsBean();
            addParam.addParam("web_url", url)
                    .addParam("web_title", context.getString(R.string.detail))
                    .addParam("articleId", articleId)
                    .addParam("commentType", commentType);
            ActivityLauncher.start(context, WebViewDetailArticleAct.class, addParam);
        }
    }

    @JavascriptInterface
    public void postGoodNum(int num) {
        WebJsBridge.goodNum = num;
    }

    @JavascriptInterface
    public void boughtCurriculum(int trainId, int num, String title) {
        // Forwarded only to a BaseWebViewDetailAct host; other hosts ignore it.
        if (context instanceof BaseWebViewDetailAct) {
            ((BaseWebViewDetailAct) context).onCurriculumBought(trainId, num, title);
        }
    }

    @JavascriptInterface
    public void zhihuigou(int type, String data) {
        // Note the host method takes the arguments in the order data, type.
        if (context instanceof BaseWebViewDetailAct) {
            ((BaseWebViewDetailAct) context).openZhihuigou(data, type);
        }
    }

    @JavascriptInterface
    public void tellNativeIsAttention(String attentionStat) {
        // The page's JSON is turned into an AttentionCallback, and its wisdomId and isAttention
        // are rebroadcast through LocalBroadcastManager, so only receivers registered in this
        // process for ACTION_ATTENTION_STAT get them.
        AttentionCallback cb = new Gson().fromJson(attentionStat, AttentionCallback.class);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(App.getInstance());
        Intent intent = new Intent();
        intent.setAction(AttentionNetManager.ACTION_ATTENTION_STAT);
        intent.putExtra("wisdom_id", cb.wisdomId);
        intent.putExtra("attention_stat", cb.isAttention);
        broadcastManager.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void goZhihui(int wisdomId) {
        // The page-supplied id goes to ZhsNumberAct as "wisdom_id", the same key the attention
        // broadcast uses.
        Intent mintent = new Intent(context, ZhsNumberAct.class);
        mintent.putExtra("wisdom_id", wisdomId);
        context.startActivity(mintent);
    }

    @JavascriptInterface
    public void hideFootBar(String delCodeStr) {
        try {
            // new JSONObject never returns null, so the null test always passes; only a
            // WebViewDetailArticleAct host reacts, using the integer "delCode" field.
            JSONObject jsonObj = new JSONObject(delCodeStr);
            if (jsonObj != null && context instanceof WebViewDetailArticleAct) {
                ((WebViewDetailArticleAct) context).hideFootBar(jsonObj.getInt("delCode"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void pushTagDetail(int tagCode, String title) {
        // type and typeCode are fixed at -1, so only the tag code and title vary by call.
        BundleParamsBean bundleParamsBean = new BundleParamsBean();
        bundleParamsBean.addParam("type", -1);
        bundleParamsBean.addParam("title", title);
        bundleParamsBean.addParam("tagCode", tagCode);
        bundleParamsBean.addParam("typeCode", -1);
        ActivityLauncher.start(context, ParentingKnowHowFrg.class, bundleParamsBean);
    }

    @JavascriptInterface
    public void openAdView(String url) {
        // The URL is opened as given in WebViewCoreAct; unlike pushHeadlineDetail there is no
        // empty check.
        Logger.log("url:", url);
        BundleParamsBean addParam = new BundleParamsBean();
        addParam.addParam("web_url", url);
        ActivityLauncher.start(context, WebViewCoreAct.class, addParam);
    }

    @JavascriptInterface
    public void gotoNativeType(String linkUrl) {
        // The type field picks the action: 1 dispatches code 15 with turl as "web_url", 2
        // dispatches code 5 with "jump_main_class" and leaves this page open, while 3 and 4 close
        // the host first and then dispatch the same as 2, differing only in the stat event name.
        // Any other type does nothing. finish() only schedules the close, so the context is still
        // usable for the dispatch.
        Js2AppBean js2AppBean = new Gson().fromJson(linkUrl, Js2AppBean.class);
        if (js2AppBean.type == 1) {
            BundleParamsBean addParam = new BundleParamsBean();
            addParam.addParam("web_url", js2AppBean.turl);
            ActionDispatcher.getInstance().dispatch(context, 15, addParam);
            StatReporter.getInstance()
                    .reportEventSimple("JZ_DongTai_JinRiRenWu_KT", "click");
        } else if (js2AppBean.type == 2) {
            ActionDispatcher.getInstance().dispatch(context, 5, "jump_main_class");
            StatReporter.getInstance()
                    .reportEventSimple("JZ_DongTai_JinRiRenWu_FDT", "click");
        } else if (js2AppBean.type == 3) {
            ((Activity) context).finish();
            ActionDispatcher.getInstance().dispatch(context, 5, "jump_main_class");
            StatReporter.getInstance()
                    .reportEventSimple("JZ_DongTai_JinRiRenWu_QPL", "click");
        } else if (js2AppBean.type == 4) {
            ((Activity) context).finish();
            ActionDispatcher.getInstance().dispatch(context, 5, "jump_main_class");
            StatReporter.getInstance()
                    .reportEventSimple("JZ_DongTai_JinRiRenWu_QQD", "click");
        }
    }

    @JavascriptInterface
    public void replyComment(int comment_id, String sequence) {
        // Overload used when the page sends a sequence; the one-argument form below passes null
        // for it.
        if (context instanceof WebViewDetailArticleAct) {
            ((WebViewDetailArticleAct) context).replyComment(comment_id, sequence);
        }
    }

    @JavascriptInterface
    public void replyComment(int comment_id) {
        if (context instanceof WebViewDetailArticleAct) {
            ((WebViewDetailArticleAct) context).replyComment(comment_id, null);
        }
    }

    @JavascriptInterface
    public void copyComment(String message) {
        // The click is tracked before the host check, so it is recorded even when the host is not
        // an article page.
        SCHelperUtil.getInstance()
                .track_click(context, SCHelperUtil.SensorsEventType.element_click.toString(), "复制",
                        "文章详情");
        if (context instanceof WebViewDetailArticleAct) {
            ((WebViewDetailArticleAct) context).copyComment(message);
        }
    }

    @JavascriptInterface
    public void reportComment(int comment_id, int reportUserId) {
        SCHelperUtil.getInstance()
                .track_click(context, SCHelperUtil.SensorsEventType.element_click.toString(), "举报",
                        "文章详情");
        // The report screen is opened only from an article host, though it is launched through
        // ActivityLauncher rather than a host method.
        if (context instanceof WebViewDetailArticleAct) {
            BundleParamsBean bundleParamsBean = new BundleParamsBean();
            bundleParamsBean.addParam("commentId", comment_id);
            bundleParamsBean.addParam("reportUserId", reportUserId);
            ActivityLauncher.start(context, ReportFrg.class, bundleParamsBean);
        }
    }

    @JavascriptInterface
    public void deleteComment(int comment_id) {
        // Forwarded only to a WebViewDetailArticleAct host.
        if (context instanceof WebViewDetailArticleAct) {
            ((WebViewDetailArticleAct) context).deleteComment(comment_id);
        }
    }

    @JavascriptInterface
    public void showTitlebarRightBtn(String title, String value) {
        // Only a KindergartenServiceWebAct host shows the title-bar button; others ignore the
        // call.
        if (context instanceof KindergartenServiceWebAct) {
            ((KindergartenServiceWebAct) context).showTitlebarRightBtn(title, value);
        }
    }

    @JavascriptInterface
    public void callNativePay() {
        // Asks the server for the VIP gift bag for the current user; the response body itself is
        // not used. On success a listener is put under "callback" and dispatched with code 14, and
        // when the handler reports a Boolean true the page's openingOfTheMemberSuccess is called.
        // A failed request sends nothing back to the page.
        VipGiftBagRequest request = new VipGiftBagRequest();
        request.user_id = App.getUserInfo().user_id;
        HttpRequester.getInstance()
                .sendJson(context, ApiUrls.VIP_GIFT_BAG, request, VipGiftBagResult.class,
                        new ResponseCallback<VipGiftBagResult>() {
                            @Override
                            public void onSuccess(VipGiftBagResult vipGiftBagResult) {
                                HashMap<String, Object> data =
                                        new HashMap<>();
                                data.put("callback", new MessageManager.Listener() {
                                    @Override
                                    public void refershNewMsg(int unReadMsgCount, Object isSuccess) {
                                        // isSuccess is cast to Boolean, so whatever calls this
                                        // listener must pass a Boolean there.
                                        if ((Boolean) isSuccess) {
                                            // 通知网页开通成功
                                            webView.loadUrl(
                                                    "javascript:window.openingOfTheMemberSuccess()");
                                        }
                                    }
                                });
                                ActionDispatcher.getInstance()
                                        .dispatch(context, 14, data);
                            }

                            @Override
                            public void onFailure(int errorCode, Object error) {
                            }
                        });
    }

    @JavascriptInterface
    public void inquiryOnline() {
        // Opens the inquiry screen without arguments.
        ActivityLauncher.start(context, RainDoctorInquiryFrg.class);
    }

    @JavascriptInterface
    public void liveRadioShow(String liveInfo) {
        // An empty string opens the live list. Otherwise a parsed LiveInfo with code 0, non-null
        // data and a non-empty data.id enters the room directly, e.g.
        // {"code":0,"data":{"id":"7"}}; any other result opens the list with the server message as
        // "msg". Exceptions from parsing or launching are only printed.
        if (TextUtils.isEmpty(liveInfo)) {
            ActivityLauncher.start(context, VideoLiveListFrg.class);
        } else {
            try {
                LiveInfo mLiveInfo = new Gson().fromJson(liveInfo, LiveInfo.class);
                if (mLiveInfo != null && mLiveInfo.code == 0 && mLiveInfo.data != null && !TextUtils
                        .isEmpty(mLiveInfo.data.id)) {
                    LiveEnterHelper.enterLive(context, mLiveInfo.data);
                } else {
                    BundleParamsBean addParam = new BundleParamsBean();
                    addParam.addParam("msg", mLiveInfo.message);
                    ActivityLauncher.start(context, VideoLiveListFrg.class, addParam);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void gardenGoPay(int type, String money) {
        // The page's type becomes productId and money is passed on as a string price; busiType is
        // fixed at 101 and the result returns to the host with request code 1000.
        Intent intent = new Intent(context, PaySelectActivity.class);
        intent.putExtra("productId", type);
        intent.putExtra("price", money);
        intent.putExtra("busiType", 101);
        ((Activity) context).startActivityForResult(intent, 1000);
    }

    @JavascriptInterface
    public void zhiMaGoPay(String json) {
        if (!TextUtils.isEmpty(json)) {
            // All three payment extras come from the page JSON; the result returns with request
            // code 1020, which lets the host tell it apart from gardenGoPay.
            PayEntity mPayEntity = new Gson().fromJson(json, PayEntity.class);
            Intent intent = new Intent(context, PaySelectActivity.class);
            intent.putExtra("productId", mPayEntity.productId);
            intent.putExtra("price", mPayEntity.price);
            intent.putExtra("busiType", mPayEntity.busiType);
            ((Activity) context).startActivityForResult(intent, 1020);
        }
    }

    @JavascriptInterface
    public void goInvitation() {
        // Dispatches action code 6 with no payload.
        ActionDispatcher.getInstance().dispatch(context, 6, null);
    }

    @JavascriptInterface
    public void faBuTongzhi(String content) {
        try {
            // The cache size picks the screen: 2 opens the activity loaded by class name, 3 opens
            // SmPublishNotiAndCookAct, and any other value does nothing. Both receive the same
            // extras and return with request code 119.
            if (App.getCacheSize() == 2) {
                Class mPublicNoticeActivity = ClassLoaderUtil
                        .loadClass("net.torritra.wisdomtree.teacher.act.PublishNoticeAct");
                Intent intent = new Intent(context, mPublicNoticeActivity);
                Bundle b = new Bundle();
                b.putInt("TYPE", 4);
                b.putString("title", "发通知");
                b.putInt("from", 3);
                b.putString("content", content);
                intent.putExtras(b);
                ((Activity) context)
                        .startActivityForResult(intent, 119);
            } else if (App.getCacheSize() == 3) {
                Intent intent;
                intent = new Intent(context, SmPublishNotiAndCookAct.class);
                intent.putExtra("TYPE", 4);
                intent.putExtra("title", "发通知");
                intent.putExtra("from", 3);
                intent.putExtra("content", content);
                ((Activity) context)
                        .startActivityForResult(intent, 119);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getUserInfo() {
        // With no user info the page gets no reply at all. The user info is read again inside the
        // Runnable and sent as JSON text inside a single-quoted JavaScript string.
        if (App.getUserInfo() != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UserInfo userInfo = App.getUserInfo();
                    String userInfoStr = new Gson().toJson(userInfo);
                    webView.loadUrl("javascript:window.sendUserInfo('" + userInfoStr + "')");
                }
            });
        }

    }

    @JavascriptInterface
    public void getNetInfo() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Wi-Fi replies '1' and CMNET or CMWAP reply '0'; any other network type,
                // including none, sends no reply.
                NetworkUtils.NetworkType netWorkType = NetworkUtils.getNetworkType(context);
                if (netWorkType == NetworkUtils.NetworkType.wifi) {
                    webView.loadUrl("javascript:window.sendNetInfo('1')");
                } else if (netWorkType == NetworkUtils.NetworkType.CMNET ||
                        netWorkType == NetworkUtils.NetworkType.CMWAP) {
                    webView.loadUrl("javascript:window.sendNetInfo('0')");
                }
            }
        });
    }

    @JavascriptInterface
    public void OpenAccountIntroVC() {
        // Handled only by a BaseWebViewDetailAct host.
        if (context instanceof BaseWebViewDetailAct) {
            ((BaseWebViewDetailAct) context).openAccountIntro();
        }
    }

    @JavascriptInterface
    public void GoToFinancial() {
        // Dispatches action code 7 with no payload.
        ActionDispatcher.getInstance().dispatch(context, 7, null);
    }

    @JavascriptInterface
    public void ParkPayNoOpenViewController() {
        // Handled only by a BaseWebViewDetailAct host.
        if (context instanceof BaseWebViewDetailAct) {
            ((BaseWebViewDetailAct) context).showParkPayNotOpen();
        }
    }

    @JavascriptInterface
    public void publishNotice() {
        //发送通知
        SmPublishNoticeJavaAct.start(1, "发通知",
                (BaseWebViewDetailAct) context);
        ((BaseWebViewDetailAct) context).finish();
    }

    //=====================神策统计==========================
    @JavascriptInterface
    public void shengceset_publicProperties() {
        // child_sex is set to the user's sex only when the cache size is 1 and to "" otherwise. If
        // anything throws, props keeps whatever was built, possibly null, and a null concatenates
        // to the text 'null' for the page. The final copy exists because publicProperties is
        // reassigned and so cannot be captured by the Runnable.
        JSONObject publicProperties = null;
        try {
            publicProperties = SCHelperUtil.getInstance().set_click_publicProperties();
            if (publicProperties != null) {
                if (App.getCacheSize() == 1) {
                    publicProperties.put("child_sex", App.getUserInfo().sex);
                } else {
                    publicProperties.put("child_sex", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final JSONObject props = publicProperties;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:window.getShenCeInfo('" + props + "')");
            }
        });
    }
}
