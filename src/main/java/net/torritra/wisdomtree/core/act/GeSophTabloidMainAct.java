/*
 * Shows one article in the base class's WebView with a footer for praising, sharing and collecting
 * it. For logged-in users, onCreate starts three independent requests: a banner ad fetch, the
 * article detail (content URL, text and praise state) and the collect status. Each callback fills
 * fields and views, and turns on the matching footer clicks only once its data exists. The ad JSON
 * is pushed into the page by a JavaScript call once the page has reached 100% progress and the ads
 * have arrived, in whichever order those happen. The praise count and collect status go back to
 * the caller as the activity result on back press.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torvetia.plugin.sharelibrary.bean.ShareBean;
import com.google.gson.Gson;

import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.CollectAndPraiseCommenResult;
import net.torritra.wisdomtree.core.bean.CollectAndPraiseRequest;
import net.torritra.wisdomtree.core.bean.CollectAndPraiseResult;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.utils.TagConfig;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.SophTabloidCommentRequest;
import net.torritra.wisdomtree.net.bean.SophTabloidCommentResult;
import net.torritra.wisdomtree.net.bean.WisdomTabloidPraiseCancelResult;
import net.torritra.wisdomtree.net.bean.WisdomTabloidPraiseCancleRequest;
import net.torritra.wisdomtree.net.bean.WisdomTabloidPraiseRequest;
import net.torritra.wisdomtree.net.bean.WisdomTabloidPraiseResult;

public class GeSophTabloidMainAct extends BaseWebViewDetailAct {
    private int timelineId;
    /**
     * Id of the current user's praise record; null or empty means not praised, so onClick uses it
     * to choose between the praise and cancel requests.
     */
    private String praiseId;
    private LinearLayout rootLayout;
    private LinearLayout praiseLayout;
    private LinearLayout shareLayout;
    private LinearLayout collectLayout;
    private CheckedTextView praiseText;
    private CheckedTextView collectText;
    private LinearLayout footLayout;
    /**
     * Starts from the "goodNum" param, then is overwritten by each detail, praise or cancel
     * response; it is returned to the caller on back press.
     */
    private int goodCount;
    private String cover;
    private String summary;
    private String title;
    private String contentUrl;
    private String shareUrl;
    /**
     * "0" or "1" once loadCollectStatus succeeds, and null before that; toggleCollect reads it to
     * choose the add or cancel URL.
     */
    private String collectStatus;

    private View dividerLine;

    /**
     * Sent as the request type for collect calls; TYPE_PRAISE is sent as targetType when praising.
     */
    private final int TYPE_COLLECT = 1;
    private final int TYPE_PRAISE = 0;

    private final int MSG_HIDE_FOOTER = 1001;
    private final int MSG_SHOW_FOOTER = 1002;

    /**
     * Ad JSON already wrapped in single quotes, waiting to be injected; reset to empty after
     * injection.
     */
    private String adData = "";
    /**
     * Set when the page reaches 100% before ad data is ready, so the ad callback knows it may
     * inject at once.
     */
    private boolean pendingAdLoad = false;
    /**
     * Guards against injecting ads more than once, since progress 100 can be reported repeatedly.
     */
    private boolean adLoaded = false;

    @Override
    public int contentView() {
        return R.layout.ge_soph_tabloid_main;
    }

    @Override
    public boolean useWebTitle() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // params and webView come from the base class and are ready after super.onCreate.
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.baby_education), R.drawable.icon_back, -1);
        timelineId = params.getIntParam("id");
        goodCount = params.getIntParam("goodNum");
        // Ad request starts before the views are looked up; its callback touches only webView and
        // the ad fields.
        loadBannerAds();

        // Views are assigned before the detail and collect requests go out, because their
        // callbacks write to praiseText, collectText and the footer layouts.
        initViews();
        saveImage();
        loadCollectStatus();

        if (App.getCacheSize() == 2) {
            StatReporter.getInstance().reportEvent("LeYuan-ZhiHuiJiaoYu-NeiRongXiangQing-P","load");
        }
    }

    @Override
    public void onUrlLoaded(String url) {

    }

    public void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        praiseLayout = (LinearLayout) findViewById(R.id.ll_praise);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        collectLayout = (LinearLayout) findViewById(R.id.ll_collect);
        praiseText = (CheckedTextView) findViewById(R.id.tv_praise);
        collectText = (CheckedTextView) findViewById(R.id.tv_collect);
        footLayout = (LinearLayout) findViewById(R.id.ll_foot);
        dividerLine = findViewById(R.id.v_line);
    }

    @Override
    public void onLoadProgress(int progress) {
        // First side of the ad handshake: at 100% the page is marked ready; if the ads already
        // arrived they are injected now, otherwise loadBannerAds's callback injects them when they
        // land.
        if (progress == 100 && !adLoaded) {
            pendingAdLoad = true;
            if (!TextUtils.isEmpty(adData)) {
                // adData already carries its own quotes, so the page receives the JSON as a string
                // argument.
                webView.loadUrl("javascript:window.getAdData(" + adData + ")");
                pendingAdLoad = false;
                adLoaded = true;
                adData = "";
            }
        }
        super.onLoadProgress(progress);
    }

    // 加载详情
    public void saveImage() {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {

            // The loading frame is dismissed in both callbacks, so it never stays up after a
            // response or a failure.
            showLoadingFrame(LOADING_FRAME_LOADING);

            SophTabloidCommentRequest request = new SophTabloidCommentRequest();
            request.userId = App.getUserInfo().user_id;
            request.id = timelineId;

            HttpRequester.getInstance().sendJson(mContext, ApiUrls.SOPH_TABLOID_DETAIL,
                    request, SophTabloidCommentResult.class,
                    new ResponseCallback<SophTabloidCommentResult>() {
                        @Override
                        public void requestSucceed(SophTabloidCommentResult result) {
                            dismissLoadingFrame();
                            praiseId = result.praiseId;
                            title = result.title;
                            summary = result.summary;
                            cover = result.cover;
                            goodCount = result.praiseNum;
                            // Extra query parameters are joined with "&" after the server URL,
                            // e.g. "…?a=1" becomes "…?a=1&data_ver=44&client_type=2" when
                            // getCacheSize() returns 2; an empty URL is kept as is.
                            if (!TextUtils.isEmpty(result.contentUrl)) {
                                contentUrl = result.contentUrl + "&data_ver=44&client_type=" + App.getCacheSize();
                            } else {
                                contentUrl = result.contentUrl;
                            }
                            shareUrl = result.shareUrl;

                            // Any non-empty praiseId from the server means this user has already
                            // praised the article.
                            if (!TextUtils.isEmpty(praiseId)) {
                                praiseText.setChecked(true);
                            } else {
                                praiseText.setChecked(false);
                            }
                            // A count of zero shows the plain label instead of "0".
                            if (result.praiseNum == 0) {
                                praiseText.setText("赞");
                            } else {
                                praiseText.setText("" + result.praiseNum);
                            }

                            webView.loadUrl(contentUrl);

                            // Praise and share clicks are enabled only here, so onClick never runs
                            // those branches before praiseId, title, summary, cover and shareUrl
                            // are filled.
                            praiseLayout.setOnClickListener(GeSophTabloidMainAct.this);
                            shareLayout.setOnClickListener(GeSophTabloidMainAct.this);
                        }

                        @Override
                        public void requestFailed(int statusCode, Object obj) {
                            // On failure the fields stay unset and the praise and share listeners
                            // are never attached.
                            dismissLoadingFrame();
                        }
                    });
        }
    }

    // 加载收藏状态
    public void loadCollectStatus() {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            CollectAndPraiseRequest request = new CollectAndPraiseRequest();
            request.userId = App.getUserInfo().user_id;
            request.timeline_id = timelineId;
            request.type = TYPE_COLLECT;
            request.maintype =  App.getCacheSize();

            HttpRequester.getInstance().sendData(mContext, ApiUrls.COLLECT_STATUS,
                    request, CollectAndPraiseCommenResult.class,
                    new ResponseCallback<CollectAndPraiseCommenResult>() {
                        @Override
                        public void requestSucceed(CollectAndPraiseCommenResult result) {
                            // isCollect 0 means not collected; any other value is treated as
                            // collected and stored as "1".
                            if (result.data.isCollect == 0) {
                                collectText.setText(getString(R.string.collect));
                                collectText.setChecked(false);
                                collectStatus = "0";
                            } else {
                                collectStatus = "1";
                                collectText.setText(getString(R.string.collect_ed));
                                collectText.setChecked(true);
                            }
                            // Collect clicks are enabled only after collectStatus is known, which
                            // keeps toggleCollect from reading a null status.
                            collectLayout.setOnClickListener(GeSophTabloidMainAct.this);
                        }

                        @Override
                        public void requestFailed(int statusCode, Object obj) {

                        }
                    });
        }
    }

    // 收藏
    public void toggleCollect() {
        // This request fills user_id and school_id, while the status query fills userId; the two
        // calls use different field names on the same request class.
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            CollectAndPraiseRequest request = new CollectAndPraiseRequest();
            request.user_id = App.getUserInfo().user_id;
            request.school_id = App.getUserInfo().school_id;
            request.timeline_id = timelineId;
            request.type = TYPE_COLLECT;
            request.maintype = App.getCacheSize();

            String url;
            // The current status picks the endpoint: "0" adds a collect, anything else cancels it.
            if (collectStatus.equals("0")) {
                url = ApiUrls.COLLECT_ADD;
            } else {
                url = ApiUrls.COLLECT_CANCEL;
            }

            HttpRequester.getInstance().sendJson(mContext, url, request,
                    CollectAndPraiseResult.class,
                    new ResponseCallback<CollectAndPraiseResult>() {
                        @Override
                        public void requestSucceed(CollectAndPraiseResult result) {
                            // The UI and collectStatus flip only when the server result is 0; any
                            // other result or a failed request leaves them unchanged.
                            if (result.data.result == 0) {
                                if (collectStatus.equals("0")) {
                                    Toast.makeText(mContext, getString(R.string.collect_success), Toast.LENGTH_SHORT).show();
                                    collectText.setChecked(true);
                                    collectText.setText(getString(R.string.collect_ed));
                                    collectStatus = "1";
                                } else {
                                    // Cancel path: shows the collect_fail toast and returns the
                                    // footer to its uncollected state.
                                    Toast.makeText(mContext, getString(R.string.collect_fail), Toast.LENGTH_SHORT).show();
                                    collectText.setChecked(false);
                                    collectText.setText(getString(R.string.collect));
                                    collectStatus = "0";
                                }
                            }
                        }

                        @Override
                        public void requestFailed(int statusCode, Object obj) {

                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the ids below are the footer entries of this
        // layout.
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.ll_praise) {
            // No praiseId means not yet praised, so this sends a praise; otherwise it cancels the
            // stored praise.
            if (TextUtils.isEmpty(praiseId)) {
                WisdomTabloidPraiseRequest request = new WisdomTabloidPraiseRequest();
                request.userId = App.getUserInfo().user_id;
                request.targetId = timelineId;
                request.targetType = TYPE_PRAISE;

                HttpRequester.getInstance().sendJson(mContext,
                        ApiUrls.TABLOID_PRAISE, request,
                        WisdomTabloidPraiseResult.class,
                        new ResponseCallback<WisdomTabloidPraiseResult>() {
                            @Override
                            public void requestSucceed(WisdomTabloidPraiseResult result) {
                                praiseText.setText("" + result.num);
                                // The server's returned count replaces the local one rather than
                                // adding one to it, and the returned id is kept for a later
                                // cancel.
                                goodCount = result.num;
                                praiseId = result.id;
                                praiseText.setChecked(true);

                            }

                            @Override
                            public void requestFailed(int code, Object error) {

                            }
                        });
            } else {
                WisdomTabloidPraiseCancleRequest request = new WisdomTabloidPraiseCancleRequest();
                request.userId = App.getUserInfo().user_id;
                request.id = praiseId;

                HttpRequester.getInstance().sendJson(mContext,
                        ApiUrls.TABLOID_PRAISE_CANCEL, request,
                        WisdomTabloidPraiseCancelResult.class,
                        new ResponseCallback<WisdomTabloidPraiseCancelResult>() {
                            @Override
                            public void requestSucceed(WisdomTabloidPraiseCancelResult result) {
                                if (result.num == 0) {
                                    praiseText.setText("赞");
                                } else {
                                    praiseText.setText("" + result.num);
                                }
                                goodCount = result.num;
                                // Cleared to empty so the next tap takes the praise branch again.
                                praiseId = "";
                                praiseText.setChecked(false);

                            }

                            @Override
                            public void requestFailed(int code, Object error) {

                            }
                        });
            }

            // The analytics event is sent on every tap, whether the request later succeeds or not.
            if (App.getCacheSize() == 2) {
                StatReporter.getInstance().reportEvent("LeYuan-ZhiHuiJiaoYu-NeiRongXiangQing-TaoXin","click");
            }
        } else if (id == R.id.ll_share) {
            ShareBean sbean = new ShareBean();
            sbean.title = title;
            sbean.content = summary;
            sbean.thumb_pic = cover;
            sbean.share_url = shareUrl;
            // The share data comes from the detail response; the share listener is attached only
            // after that response succeeds.
            ShareHelper.getInstance(mContext).share(mContext,sbean);
            if (App.getCacheSize() == 2) {
                StatReporter.getInstance().reportEvent("LeYuan-ZhiHuiJiaoYu-NeiRongXiangQing-FenXiang","click");
            }
        } else if (id == R.id.ll_collect) {
            toggleCollect();
            if (App.getCacheSize() == 2) {
                StatReporter.getInstance().reportEvent("LeYuan-ZhiHuiJiaoYu-NeiRongXiangQing-ShouCang","click");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Runs only when the base class has created a WebView.
            TagConfig.requestAudioFocus(mContext);
        }
    }

    /**
     * super.onBackPressed is not called; the activity finishes itself after setting the result.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        i.putExtra("goodNum", goodCount);
        // May put null if the collect status was never loaded, e.g. when the status request
        // failed.
        i.putExtra("collectStatus", collectStatus);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Posts to the main looper, so the view changes below run on the UI thread whatever thread
     * sends the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_FOOTER:
                    LinearLayout.LayoutParams webviewParams = (LinearLayout.LayoutParams) webView
                            .getLayoutParams();
                    // The WebView fills the space left by the hidden footer.
                    webviewParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    webviewParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    webView.setLayoutParams(webviewParams);
                    // The divider is hidden together with the footer and shown again with it in
                    // MSG_SHOW_FOOTER.
                    footLayout.setVisibility(View.GONE);
                    dividerLine.setVisibility(View.GONE);
                    break;
                case MSG_SHOW_FOOTER:
                    // Showing the footer does not restore the WebView layout params changed by
                    // MSG_HIDE_FOOTER.
                    footLayout.setVisibility(View.VISIBLE);
                    dividerLine.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // banner广告请求
    private void loadBannerAds() {
        // Nothing is requested for users who are not logged in, so no ad is ever injected for
        // them.
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            DisplayMetrics metric = ScreenUtils.getDisplayMetrics(mContext);
            int width = metric.widthPixels; // 宽度(像素)
            // Height is width * 259 / 720 with integer division, e.g. 1080 px wide gives 1080 *
            // 259 = 279720, / 720 = 388, so size is "1080x388".
            String size = width + "x" + width * 259 / 720;

            BannerAdManager.getInstance().requestBannerAds(mContext, 20, new ResponseCallback<BannerADsResult>() {
                @Override
                public void requestSucceed(BannerADsResult result) {
                    // An empty or missing pics list leaves adData empty, so onLoadProgress injects
                    // nothing.
                    if (ListUtils.size(result.pics) > 0) {
                        Gson gson = new Gson();
                        adData = gson.toJson(result);
                        // Single quotes make the JSON a JavaScript string literal in the getAdData
                        // call.
                        adData = "'" + adData + "'";
                        // Second side of the handshake: inject now only if the page already
                        // reached 100% and nothing was injected yet; otherwise adData waits for
                        // onLoadProgress.
                        if (!adLoaded && pendingAdLoad) {
                            webView.loadUrl("javascript:window.getAdData(" + adData + ")");
                            adData = "";
                            pendingAdLoad = false;
                            adLoaded = true;
                        }
                    }
                }

                @Override
                public void requestFailed(int statusCode, Object obj) {
                }
            }, size);
        }
    }
}
