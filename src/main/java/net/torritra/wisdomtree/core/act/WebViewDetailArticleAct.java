/*
 * Shows one article in a web view with a native footer for commenting, favouriting and sharing,
 * and passes data both ways between native code and the page. onCreate reads the article
 * parameters, then initViews binds the footer, requests banner ads and fetches the article's
 * favourite state and comment count into commenData. Public methods such as replyComment,
 * deleteComment and hideFootBar turn page actions into native dialogs and requests, and results go
 * back to the page as calls to window functions through javascript: URLs. Banner ad data reaches
 * the page only after both the page load and the ad request have finished, in either order.
 * Follow-state broadcasts are forwarded to the page while the activity lives.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torvetia.plugin.sharelibrary.bean.ShareBean;
import com.google.gson.Gson;

import net.torritra.utils.ClipboardHelper;
import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.AttentionCallback;
import net.torritra.wisdomtree.core.bean.CollectAndPraiseCommenResult;
import net.torritra.wisdomtree.core.bean.CollectAndPraiseRequest;
import net.torritra.wisdomtree.core.bean.CollectAndPraiseResult;
import net.torritra.wisdomtree.core.callback.AddCommentCallback;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.circle_common.CircleShareAct;
import net.torritra.wisdomtree.core.circle_common.bean.CircleShareBean;
import net.torritra.wisdomtree.core.dialog.CommentDialog;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.dialog.ShareTetradDialog;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.net.manager.AttentionNetManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.AddCommentRequest;
import net.torritra.wisdomtree.net.bean.AddCommentResult;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.DeleteArticleCommentRequest;
import net.torritra.wisdomtree.net.bean.DeleteArticleCommentResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the AddCommentCallback for CommentDialog, so a submitted comment comes back through
 * onCommentAdded.
 */
public class WebViewDetailArticleAct extends BaseWebViewDetailAct implements AddCommentCallback {
    /**
     * Sent with every comment, favourite and info request, and copied into circle shares, together
     * with commentType.
     */
    public int articleId;
    public int commentType;
    private RelativeLayout commentLayout;
    private ImageView collectIcon;
    private ImageView shareIcon;
    private View replyInput;

    private TextView commentNumView;
    private TextView writeCommentView;
    private LinearLayout footLayout;
    private View footDivider;
    private TextView shareTipContent;
    private ImageView shareTipPicture;

    /**
     * Chooses between cancelCollect and saveImage on the favourite icon, and is returned to the
     * caller as "is_collect" on back.
     */
    private boolean isCollected;

    /**
     * Stays null until the info request in showVipActivityDialog succeeds. Until then the share
     * button does nothing and comment-count updates are skipped.
     */
    private CollectAndPraiseCommenResult.CommenData commenData;
    private ShareTetradDialog shareDialog;
    private CommentDialog commentDialog = null;

    /**
     * Holds the ad JSON already wrapped in single quotes, so it can be passed to the page as a
     * JavaScript string literal. It is cleared once delivered.
     */
    private String adData = "";
    /**
     * Set when the page reaches 100% before ad data exists, so the ad callback knows it may push
     * the data itself.
     */
    private boolean isAdPending = false;
    /**
     * Guards against a second delivery, because both onLoadProgress and the ad callback can try to
     * push the data.
     */
    private boolean isAdLoaded = false;

    /**
     * Used only for analytics fields in shares. An empty value leaves the key out of third-party
     * shares and sends an empty string in circle shares.
     */
    private String wisdomId = "";
    private String wisdomName = "";

    private AttentionNetManager.AttentionStatReceiver attentionReceiver;

    @Override
    public int contentView() {
        return R.layout.act_article_web_show;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Parameters are read before initViews because the requests it starts use articleId and
        // commentType.
        articleId = params.getIntParam("articleId");
        commentType = params.getIntParam("commentType");
        wisdomId = params.getStrParam("wisdom_id");
        wisdomName = params.getStrParam("wisdom_name");
        initViews();

        // Registered after the views exist because the listener calls into webView.
        registerAttentionReceiver();
    }

    @Override
    protected void onDestroy() {
        // The receiver is created only in registerAttentionReceiver, so this check covers the case
        // where onCreate did not reach that call.
        if (attentionReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(attentionReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void initViews() {
        super.initViews();

        bindViews();
        // The ad request and the info request are sent at the same time. Each one runs only for a
        // logged-in user.
        loadBannerAd();
        showVipActivityDialog();
    }


    @Override
    public void onLoadProgress(int progress) {
        // First half of the ad handshake. Reaching 100% marks the page ready. If the ad JSON has
        // already arrived it is pushed now, and otherwise loadBannerAd's callback pushes it later.
        if (progress == 100 && !isAdLoaded) {
            isAdPending = true;
            if (!TextUtils.isEmpty(adData)) {
                webView.loadUrl("javascript:window.getAdData(" + adData + ")");
                isAdPending = false;
                isAdLoaded = true;
                adData = "";
            }
        }
    }

    @Override
    public void onUrlLoaded(String url) {

    }

    private void bindViews() {
        commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
        commentLayout.setOnClickListener(this);
        collectIcon = (ImageView) findViewById(R.id.iv_collect);
        collectIcon.setOnClickListener(this);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        shareIcon.setOnClickListener(this);

        replyInput = findViewById(R.id.reply_input);
        commentNumView = (TextView) findViewById(R.id.tv_comment_num);
        writeCommentView = (TextView) findViewById(R.id.tv_write_comment);
        writeCommentView.setOnClickListener(this);
        footLayout = (LinearLayout) findViewById(R.id.ll_foot);
        footDivider = findViewById(R.id.v_line);

        shareTipContent = (TextView) findViewById(R.id.share_tip_content);
        shareTipPicture = (ImageView) findViewById(R.id.share_tip_picture);
        // The share tip stays visible until the first share click clears the stored flag through
        // updateShareTip(true).
        if (CacheUtils.getBoolean(this, "first_click_share_icon", true)) {
            updateShareTip(false);
        }
    }

    /**
     * With true, the tip is hidden and the flag is stored so it never shows again. With false, the
     * tip is shown and nothing is stored.
     */
    private void updateShareTip(boolean b) {
        if (b) {
            CacheUtils.putBoolean(this, "first_click_share_icon", false);
        }
        shareTipContent.setVisibility(b ? View.GONE : View.VISIBLE);
        shareTipPicture.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            onBackPressed();
        } else if (id == R.id.btn_right) {
            // Unlike back, this closes without setting a result, so the caller gets no
            // "is_collect" extra.
            finish();
        } else if (id == R.id.rl_comment) {
            // Scrolling is left to the page, which knows where its comment section is.
            webView.loadUrl("javascript:window.scrollToComment()");
        } else if (id == R.id.iv_collect) {
            if (isCollected) {
                cancelCollect();
            } else {
                saveImage();
            }
        } else if (id == R.id.iv_share) {
            // Sharing needs the title, picture and URLs from commenData, so nothing happens until
            // the info request has succeeded.
            if (null != commenData) {
                if (CacheUtils.getBoolean(this, "first_click_share_icon", true)) {
                    updateShareTip(true);
                }
                shareDialog = new ShareTetradDialog(mContext, new ShareTetradDialog.OnShareListener() {
                    @Override
                    public void onShare(String platform) {
                        // "ClassCircle" opens the in-app circle share screen. Any other platform
                        // name goes to ShareHelper.
                        if (platform.equals("ClassCircle")) {
                            CircleShareBean bean = new CircleShareBean();
                            bean.is_share_to_circle = 1;
                            bean.link_title = commenData.title;
                            bean.link_sub_title = "";
                            bean.link_pic = commenData.picUrl;
                            bean.link_url = commenData.primitiveUrl;
                            bean.articleId = articleId;
                            bean.commentType = commentType;
                            CircleShareAct.start(mContext, bean);

                            //神策统计
                            JSONObject object = new JSONObject();
                            try {
                                object.put("share_mode", "动态");
                                object.put("share_classfication", "文章活动");
                                object.put("post_id", "");
                                object.put("circle_id", "");
                                object.put("circle_name", "");
                                object.put("article_title", TextUtils.isEmpty(commenData.title) ? "" : commenData.title);
                                object.put("wisdomID", TextUtils.isEmpty(wisdomId) ? "" : wisdomId);
                                object.put("wisdom_name", TextUtils.isEmpty(wisdomName) ? "" : wisdomName);

                                // The user_type label depends on client type 1, 2 or 3. Any other
                                // client type sends an empty string.
                                String userType = "";
                                if (App.getClientType() == 1) {
                                    userType = "家长";
                                } else if (App.getClientType() == 2) {
                                    userType = "教师";
                                } else if (App.getClientType() == 3) {
                                    userType = "园领导";
                                }
                                object.put("user_type", userType);

                            } catch (JSONException e) {
                                // A JSON error is only logged. The event is still tracked with
                                // whatever keys were added before the failure.
                                e.printStackTrace();
                            }
                            SCHelperUtil.getInstance().track_JSONObject(mContext, SCHelperUtil.SensorsEventType.share.toString(), object);
                        } else {
                            ShareBean bean = new ShareBean();
                            bean.platform = platform;
                            bean.title = commenData.title;
                            bean.content = commenData.summary;
                            bean.thumb_pic = commenData.picUrl;
                            // The client type is appended with '&', so shareUrl is expected to
                            // already carry a query string. For example, client type 2 gives
                            // shareUrl + "&appType=2".
                            bean.share_url = commenData.shareUrl + "&appType=" + App.getClientType();
                            // Analytics points attached to the ShareBean. The wisdom keys are
                            // added only when non-empty, unlike the circle path, which sends empty
                            // strings.
                            bean.addPoint("share_classfication", "文章活动");
                            bean.addPoint("article_title", commenData.title);
                            if (!TextUtils.isEmpty(wisdomId)) {
                                bean.addPoint("wisdomID", wisdomId);
                            }
                            if (!TextUtils.isEmpty(wisdomName)) {
                                bean.addPoint("wisdom_name", wisdomName);
                            }
                            ShareHelper.getInstance(mContext).share(mContext, bean);
                        }
                    }
                });
                if (!shareDialog.isVisible()) {
                    // Only users whose style is 1 get the "classCircle" argument, which the dialog
                    // receives before it is shown.
                    if (null != App.getUserInfo() && App.getUserInfo().style == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("classCircle", "1");
                        shareDialog.setArguments(bundle);
                    }
                    shareDialog.show(getSupportFragmentManager(), "Share_Kindergarten_Dialog");
                }
            }
        } else if (id == R.id.tv_write_comment) {
            // Any open page popup is closed before the native comment dialog takes over. The -1 id
            // makes this a new top-level comment.
            webView.loadUrl("javascript:window.closeAlert()");
            showCommentDialog(-1, null);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web view's history unless the current page is the bundled offline
        // page, which is left by closing the activity.
        if (webView.canGoBack() && !"file:///android_asset/h5/no_network.html".equals(webView.getUrl())) {
            // Set before goBack so the navigation can be recognised as a back step.
            isBackNavigating = true;
            webView.goBack();
            if (useWebTitle()) {
                // The title is looked up in pageTitles using the URL the web view reports right
                // after goBack.
                initTitleBar(pageTitles.get(webView.getUrl()));
            }
        } else {
            Intent intent = new Intent();
            // The caller receives the final favourite state so it can refresh its own list.
            intent.putExtra("is_collect", isCollected);
            setResult(RESULT_OK, intent);
            finish();
            // Uses a left-to-right slide so the exit mirrors the opening transition.
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
    }

    /**
     * A commentId of -1 or 0 means a new top-level comment, so commentId stays unset. Any other
     * value makes this a reply to that comment. Nothing opens unless the user is logged in.
     */
    public void showCommentDialog(int commentId, String toUser) {
        // checkLogin returns false for a guest, and the user info read below is used only after it
        // has passed.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        final AddCommentRequest request = new AddCommentRequest();
        request.articleId = articleId;
        request.userId = App.getUserInfo().user_id;
        request.commentType = commentType;
        request.childId = App.getUserInfo().child_id;

        if (commentId != -1 && commentId != 0) {
            request.commentId = commentId;
        }
        commentDialog = new CommentDialog(mContext, toUser, request, this);
        // The first-comment notice is tracked per user id, so each account sees it once on this
        // device. If the notice is cancelled, the comment dialog is not opened.
        if (!CacheUtils.getBoolean(mContext, "firstComment" + App.getUserInfo().user_id)) {
            //第一次评论弹窗
            OnlyYesDialog.newInstance(getString(R.string.tips),
                    getString(R.string.first_comment_content),
                    getString(R.string.my_know), new OkCancelListener() {
                        @Override
                        public void ok() {
                            // The flag is stored before showing the dialog, so the notice is
                            // skipped next time even if this comment is abandoned.
                            CacheUtils.putBoolean(mContext, "firstComment" + App.getUserInfo().user_id, true);
                            commentDialog.show();
                        }

                        @Override
                        public void cancel() {

                        }
                    }).showDialog(getSupportFragmentManager(), "first_comment");
        } else {
            commentDialog.show();
        }
    }

    @Override
    public void onCommentAdded(AddCommentRequest request) {
        // The loading frame is dismissed in both callbacks, so it never stays on screen after a
        // reply arrives.
        showLoadingFrame(LOADING_FRAME_POST);
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.ADD_ARTICLE_COMMENT, request,
                AddCommentResult.class, new ResponseCallback<AddCommentResult>() {
                    @Override
                    public void requestSucceed(AddCommentResult result) throws Exception {
                        dismissLoadingFrame();
                        if (null != result && null != result.data) {
                            // Result 0 is success. The page inserts the comment under the
                            // server-assigned id, and the native counter goes up by one, for
                            // example from 9 to 10, which moves the badge margin from 13dp to
                            // 11dp.
                            if (result.data.result == 0) {
                                webView.loadUrl("javascript:window.publishComment(" + result
                                        .data.commentId + ")");
                                if (null != commenData) {
                                    commenData.commentNum += 1;
                                    updateCommentNum();
                                }
                                Toast.makeText(mContext, R.string.comment_publish_success, Toast.LENGTH_SHORT).show();
                            } else {
                                // On a rejected comment, a dialog appears only if the server sent
                                // a message. Otherwise the failure is silent, as is a failed
                                // request.
                                if (!TextUtils.isEmpty(result.data.message)) {
                                    OnlyYesDialog.newInstance(mContext.getString(R
                                                    .string.tips), result.data.message,
                                            mContext.getString(R.string.close),
                                            new OkCancelListener() {
                                                @Override
                                                public void ok() {
                                                }

                                                @Override
                                                public void cancel() {
                                                }
                                            }).showDialog(getSupportFragmentManager(), "on_fail");
                                }
                            }
                        }
                    }

                    @Override
                    public void requestFailed(int errorType, Object handError) {
                        dismissLoadingFrame();
                    }
                });
    }

    /**
     * Moves the dialog onto the UI thread, so callers such as replyComment can run on another
     * thread.
     */
    public void postShowCommentDialog(int commentId, String toUser) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCommentDialog(commentId, toUser);
            }
        });
    }

    /** The page deletes a comment: delCode 1 hides the footer while the page is busy, anything else shows it. */
    public void hideFootBar(int delCode) {
        switchLoading(delCode);
    }

    /** The page's reply button on a comment; toUser is the name shown in the reply hint. */
    public void replyComment(int commentId, String toUser) {
        postShowCommentDialog(commentId, toUser);
    }

    /** The page's copy button on a comment: the text goes to the clipboard. */
    public void copyComment(String message) {
        showActivityTipsDialog(message);
    }

    /**
     * A guest is sent to login and no request is made. On result 0 the page removes the comment
     * and the counter drops by one, and it is hidden once it reaches 0.
     */
    public void deleteComment(final int commentId) {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            DeleteArticleCommentRequest request = new DeleteArticleCommentRequest();
            request.userId = App.getUserInfo().user_id;
            request.commentId = commentId;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.DELETE_ARTICLE_COMMENT, request,
                    DeleteArticleCommentResult.class, new ResponseCallback<DeleteArticleCommentResult>() {
                        @Override
                        public void requestSucceed(DeleteArticleCommentResult result) throws Exception {
                            if (null != result && null != result.data && result.data.result == 0) {
                                // The page and views are touched inside runOnUiThread so the
                                // update does not depend on which thread delivers the response.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.loadUrl("javascript:window.deleteComment(" + commentId + ")");
                                        if (null != commenData) {
                                            commenData.commentNum -= 1;
                                            updateCommentNum();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void requestFailed(int errorType, Object handError) {

                        }
                    });
        }
    }

    /**
     * 注册关注监听
     */
    private void registerAttentionReceiver() {
        // Follow-state changes broadcast elsewhere in the app are forwarded to the page as a JSON
        // string. The receiver is unregistered in onDestroy.
        attentionReceiver = new AttentionNetManager.AttentionStatReceiver(new AttentionNetManager.AttentionStatListener() {
                    @Override
                    public void onAttentionStatChanged(int wisdom_id, int isAttention) {
                        AttentionCallback attentionCallback = new AttentionCallback();
                        attentionCallback.wisdomId = wisdom_id;
                        attentionCallback.isAttention = isAttention;
                        Gson gson = new Gson();
                        // Gson turns the wisdom id and follow flag into a JSON object string,
                        // which is wrapped in single quotes to reach the page as a string
                        // argument.
                        String result = gson.toJson(attentionCallback);
                        if (!TextUtils.isEmpty(result)) {
                            webView.loadUrl("javascript:window.getNativeIsAttention('" + result + "')");
                        }
                    }
                });
        LocalBroadcastManager.getInstance(this).registerReceiver(attentionReceiver,
                new IntentFilter(AttentionNetManager.ACTION_ATTENTION_STAT));
    }

    /**
     * Despite its name, this fetches the article's favourite state and comment count through the
     * AES request path. It fills commenData, which sharing and the count badge depend on.
     */
    public void showVipActivityDialog() {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            CollectAndPraiseRequest request = new CollectAndPraiseRequest();
            request.userId = App.getUserInfo().user_id;
            request.timeline_id = articleId;
            request.type = commentType;
            request.maintype = App.getClientType();
            HttpRequester.getInstance().sendDataWithAes(mContext, ApiUrls.ARTICLE_COLLECT_INFO, request,
                    CollectAndPraiseCommenResult.class, new ResponseCallback<CollectAndPraiseCommenResult>() {
                        @Override
                        public void requestSucceed(CollectAndPraiseCommenResult result) {
                            // A response without data leaves commenData null and the footer in its
                            // default state.
                            if (null != result.data) {
                                commenData = result.data;
                                updateCommentNum();
                                // Only 0 counts as not favourited. Any other isCollect value
                                // counts as favourited.
                                if (result.data.isCollect == 0) {
                                    isCollected = false;
                                } else {
                                    isCollected = true;
                                }
                                collectIcon.setImageResource(isCollected ? R.drawable.icon_collection_on : R.drawable.icon_collection);
                            }
                        }

                        @Override
                        public void requestFailed(int errorType, Object handError) {

                        }
                    }, false);
        }
    }

    /**
     * Requires commenData to be non-null, and every caller checks or sets it first. A count of 0
     * or less makes the badge INVISIBLE, so the footer layout does not shift.
     */
    private void updateCommentNum() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentNumView.getLayoutParams();
        if (commenData.commentNum <= 0) {
            commentNumView.setVisibility(View.INVISIBLE);
        } else {
            commentNumView.setVisibility(View.VISIBLE);
            commentNumView.setText("" + commenData.commentNum);
            // Wider numbers get smaller right margins to stay aligned with the icon. For example,
            // 5 gives 13dp, 42 gives 11dp and 250 gives 9dp, while 1000 or more is shown as "999+"
            // with 5dp.
            if (commenData.commentNum > 0 && commenData.commentNum < 10) {
                params.setMargins(0, 0, DensityUtils.dp2px(mContext, 13), 0);
                commentNumView.setLayoutParams(params);
            } else if (commenData.commentNum >= 10 && commenData.commentNum < 100) {
                commentNumView.setVisibility(View.VISIBLE);
                commentNumView.setText("" + commenData.commentNum);
                params.setMargins(0, 0, DensityUtils.dp2px(mContext, 11), 0);
                commentNumView.setLayoutParams(params);
            } else if (commenData.commentNum >= 100 && commenData.commentNum < 1000) {
                commentNumView.setVisibility(View.VISIBLE);
                commentNumView.setText("" + commenData.commentNum);
                params.setMargins(0, 0, DensityUtils.dp2px(mContext, 9), 0);
                commentNumView.setLayoutParams(params);
            } else {
                commentNumView.setVisibility(View.VISIBLE);
                commentNumView.setText("999+");
                params.setMargins(0, 0, DensityUtils.dp2px(mContext, 5), 0);
                commentNumView.setLayoutParams(params);
            }
        }
    }

    /**
     * 活动收藏
     */
    public void saveImage() {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            CollectAndPraiseRequest request = new CollectAndPraiseRequest();
            request.user_id = App.getUserInfo().user_id;
            request.school_id = App.getUserInfo().school_id;
            request.timeline_id = articleId;
            request.type = commentType;
            request.maintype = App.getClientType();
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.ADD_COLLECT, request,
                    CollectAndPraiseResult.class, new ResponseCallback<CollectAndPraiseResult>() {
                        @Override
                        public void requestSucceed(CollectAndPraiseResult result) {
                            // On result 0 the icon is switched to the on state. Otherwise the
                            // server message is shown as a toast when present, and a failed
                            // request changes nothing.
                            if (result.data.result == 0) {
                                Toast.makeText(mContext, getString(R.string.collect_ed), Toast.LENGTH_SHORT).show();
                                isCollected = true;
                                collectIcon.setImageResource(isCollected ? R.drawable.icon_collection_on : R.drawable.icon_collection);
                            } else {
                                if (!TextUtils.isEmpty(result.data.message)) {
                                    Toast.makeText(mContext, result.data.message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void requestFailed(int errorType, Object handError) {

                        }
                    });
        }
    }

    /**
     * 取消收藏
     */
    private void cancelCollect() {
        // A guest is sent to login. On result 0 the flag and icon return to the off state, and any
        // other result is ignored.
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            CollectAndPraiseRequest request = new CollectAndPraiseRequest();
            request.userId = App.getUserInfo().user_id;
            request.type = commentType;
            request.maintype = App.getClientType();
            request.timeline_id = articleId;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.CANCEL_COLLECT, request,
                    CollectAndPraiseResult.class, new ResponseCallback<CollectAndPraiseResult>() {
                        @Override
                        public void requestSucceed(CollectAndPraiseResult result) {
                            if (result.data.result == 0) {
                                Toast.makeText(mContext, getString(R.string.collect_cancel), Toast.LENGTH_SHORT).show();
                                isCollected = false;
                                collectIcon.setImageResource(isCollected ? R.drawable.icon_collection_on : R.drawable.icon_collection);
                            }
                        }

                        @Override
                        public void requestFailed(int errorType, Object handError) {

                        }
                    });
        }
    }

    private final int MSG_HIDE_TIP = 1001;
    private final int MSG_SHOW_TIP = 1002;
    /**
     * Bound to the main looper, so switchLoading can be called from any thread while view changes
     * still happen on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_TIP:
                    footLayout.setVisibility(View.GONE);
                    footDivider.setVisibility(View.GONE);
                    // Hiding the footer also hides the share tip, but MSG_SHOW_TIP does not
                    // restore it and the stored first-click flag is left unchanged.
                    shareTipContent.setVisibility(View.GONE);
                    shareTipPicture.setVisibility(View.GONE);
                    break;
                case MSG_SHOW_TIP:
                    footLayout.setVisibility(View.VISIBLE);
                    footDivider.setVisibility(View.VISIBLE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Only 1 hides the footer. Every other value, including 0 or negative numbers, shows it.
     */
    public void switchLoading(int isShow) {
        if (isShow == 1) {
            //隐藏footDivier和footLayout布局
            handler.sendEmptyMessage(MSG_HIDE_TIP);
        } else {
            handler.sendEmptyMessage(MSG_SHOW_TIP);
        }
    }

    public void showActivityTipsDialog(String tips) {
        // Copies the text and then confirms with a toast. No dialog is shown despite the method's
        // name.
        ClipboardHelper.getInstance().copy(tips, mContext);
        Toast.makeText(mContext, mContext.getString(R.string.text_has_copy), Toast.LENGTH_SHORT).show();
    }

    /*广告请求接口对接整合*/
    private void loadBannerAd() {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            Context context = mContext;
            // The ad size is based on the screen width at a 720:259 ratio using integer division.
            // A 1080px-wide screen gives 1080*259/720 = 388, sent as "1080x388".
            DisplayMetrics dm = ScreenUtils.getScreenMetrics(context);
            int adWidth = dm.widthPixels;
            int adHeight = adWidth * 259 / 720;
            String ver = adWidth + "x" + adHeight;
            BannerAdManager.getInstance().requestBannerAds(context, 20, new ResponseCallback<BannerADsResult>() {
                @Override
                public void requestSucceed(BannerADsResult data) {
                    // An empty picture list leaves adData empty, so the page never receives ad
                    // data.
                    if (ListUtils.size(data.pics) > 0) {
                        Gson gson = new Gson();
                        adData = gson.toJson(data);
                        adData = "'" + adData + "'";
                        // Second half of the handshake. The data is pushed only if the page has
                        // already reached 100%. Otherwise it waits in adData for onLoadProgress.
                        if (!isAdLoaded && isAdPending) {
                            webView.loadUrl("javascript:window.getAdData(" + adData + ")");
                            adData = "";
                            isAdPending = false;
                            isAdLoaded = true;
                        }
                    }
                }
                @Override
                public void requestFailed(int errorCode, Object msg) {

                }
            }, ver);
        }
    }
}
