/*
 * Runs the splash screen: it shows a launch ad or start page, then hands off to the main screen
 * after a timed delay. onCreate first decides whether a device id and secret key must be fetched
 * in the background. It then calls showLoadingAd, which picks an ad from cached config and stores
 * it under the "show_ad" cache key. onClick reads that key back to track a skip or to open the ad
 * target. A Handler drives the timing: message 1 keeps the ad up for showTime seconds, and message
 * 0 enters the main screen and finishes. Subclasses supply the ad place, the main-screen launch
 * and a layout id.
 */
package net.torritra.wisdomtree.core.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.net.ads.AdReportManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.session.LoginManager;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.AppShortcutManager;
import net.torritra.wisdomtree.core.utils.IntentSupportChecker;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.LoadingAdResult;
import net.torritra.wisdomtree.net.bean.LoadingAdResult.LoadingAd;
import net.torritra.wisdomtree.net.bean.SecretKeyResult;
import net.torritra.wisdomtree.net.bean.SecretRequest;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.cache.CachedConfigReader;
import net.torritra.wisdomtree.net.config.AppConfig;

import org.openudid.OpenUDID_manager;

/**
 * The anonymous Handler below holds this activity. onClick and onBackPressed remove its pending
 * messages before finishing, so a delayed message cannot call enterMain once the user has already
 * left.
 */
@SuppressLint("HandlerLeak")
public abstract class LoadingAct extends BaseFragAct {

    private static final String TAG = LoadingAct.class.getSimpleName();

    /**
     * Shown or hidden only through setAdVisible. Hiding uses INVISIBLE rather than GONE, so the
     * layout keeps its space.
     */
    private LinearLayout adLayout;//广告条
    private ImageView adImage;
    private ImageView logoImage;
    private TextView adMessage;
    private TextView timeText;
    private TextView jumpText;
    /**
     * These flags are static, so they outlive a single splash instance and are reset in onCreate.
     * When adJumpPending is true, a tap on the ad sends the click report at once. Otherwise the
     * tap only sets adClicked.
     */
    public static boolean adClicked = false;
    public static boolean adJumpPending = false;
    /**
     * Holds the chosen ad's is_click value: 1 makes the image clickable and 2 clears its listener.
     * It is read later in the image-load callback, after showLoadingAd has returned.
     */
    public int adClickType = 2;
    // 广告显示时间
    private int showTime = 4;

    /**
     * needSecretKey is recomputed on every showLoadingAd call. secretRequested is set when
     * onCreate has already started fetchDeviceId, so showLoadingAd does not start a second fetch
     * thread.
     */
    private boolean needSecretKey = false;
    private boolean secretRequested = false;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The statics keep values from any earlier splash instance, so each launch starts with
        // both flags false.
        adClicked = false;
        adJumpPending = false;
        adLayout = (LinearLayout) findViewById(R.id.ll_ad);
        adImage = (ImageView) findViewById(R.id.loading_ads);
        logoImage = (ImageView) findViewById(R.id.iv_logo);
        adMessage = (TextView) findViewById(R.id.loading_ads_meg);
        timeText = (TextView) findViewById(R.id.tv_time);
        // The countdown text stays hidden; nothing in this class makes it visible again.
        timeText.setVisibility(View.GONE);
        jumpText = (TextView) findViewById(R.id.tv_jump);
        jumpText.setOnClickListener(this);

        // A stored version of -1 marks the first launch. The device id and secret key fetch starts
        // here, and secretRequested is set before showLoadingAd runs.
        if (CacheUtils.getInt(mContext, "version") == -1) {
            // 第一次启动
            CacheUtils.putInt(mContext, "version", 1);
            CacheUtils.clear(mContext);
            fetchDeviceId();
            secretRequested = true;
        } else {
            // An empty stored build type counts as a change, just like a mismatch with
            // AppConfig.BUILD_TYPE. Either case stores the new type and refetches the secret key.
            String mBuildType = CacheUtils.getString(mContext, "build_type");
            if (TextUtils.isEmpty(mBuildType)
                    || !mBuildType.equals(AppConfig.BUILD_TYPE)) {
                CacheUtils.putString(mContext, "build_type", AppConfig.BUILD_TYPE);
                fetchDeviceId();
                secretRequested = true;
            }
        }
        // 获取广告显示时间
        if (App.getCacheSize() == 3 || App.getCacheSize() == 2) {
            String timeString = CachedConfigReader.getAdShowTime(mContext);
            if (App.getUserInfo() != null && !TextUtils.isEmpty(timeString)) {
                showTime = Integer.parseInt(timeString);
            }
        }

        // This runs after the fetch flags are settled, so showLoadingAd can tell whether a key
        // request is already in flight.
        showLoadingAd();

        new LoginManager(App.getInstance(), App.getCacheSize()).login();

        AppShortcutManager.getInstance().init(this, getLayoutId(),
                R.string.app_name);
    }

    /**
     * 广告弹窗图片加载
     */
    public void showLoadingAd() {
        // A cached key counts as valid only if it is exactly 32 characters long. Anything else
        // hides the ad and sets "ads_first" to "0".
        String cachedSecretKey = CachedConfigReader.getSecretKey(mContext);
        if (TextUtils.isEmpty(cachedSecretKey) || cachedSecretKey.length() != 32) {
            needSecretKey = true;
            CacheUtils.putString(mContext, "ads_first", "0");
        } else {
            needSecretKey = false;
        }

        // The branches are checked in order. A missing key wins, then a missing user, then cache
        // size 1, which uses the per-ad list. All other cache sizes use the start-page config.
        // Every branch ends in exactly one setAdVisible call, so exactly one timed handoff is
        // scheduled.
        if (needSecretKey) {
            if (!secretRequested) {
                fetchDeviceId();
            }
            // With no key, the ad stays hidden and message 0 enters the main screen after 2
            // seconds.
            setAdVisible(false);
        } else if (App.getUserInfo() == null) {
            setAdVisible(false);
        } else if (App.getCacheSize() == 1) {
            // The stale "show_ad" entry is cleared first. Without this, a tap could track or open
            // an ad chosen on an earlier launch.
            CacheUtils.remove(mContext, "show_ad");
            final LoadingAdResult result = CachedConfigReader.getLoadingAds(mContext,
                    getAdPlace());
            if (result != null && result.data.size() != 0) {
                LoadingAd loadingAd = null;
                // An ad is eligible if its start time is non-empty and already past, and its end
                // time is either empty or still ahead. Later eligible entries overwrite earlier
                // ones, so the last one in the list wins. For example, if A ended yesterday and B
                // started last week with no end, B is chosen. If both A and B are eligible, B is
                // still chosen.
                for (int i = 0; i < result.data.size(); i++) {
                    String ad_start_time = result.data.get(i).ad_start_time;
                    String ad_end_time = result.data.get(i).ad_end_time;
                    if (!TextUtils.isEmpty(ad_start_time) && DateUtils.isBefore(ad_start_time, DateUtils
                            .getCurrentTime("yyyy-MM-dd HH:mm:ss"))) {
                        if (!TextUtils.isEmpty(ad_end_time)) {
                            if (DateUtils
                                    .isBefore(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"), ad_end_time)) {
                                loadingAd = result.data.get(i);
                            }
                        } else {
                            loadingAd = result.data.get(i);
                        }
                    }
                }
                if (loadingAd != null) {
                    // This replaces any configured time. For example, with ad_show_time 3, message
                    // 1 fires 2 s after setAdVisible(true), and message 0 fires 3 s after that, 5
                    // s in total.
                    showTime = loadingAd.ad_show_time;
                    CacheUtils.remove(mContext, "show_ad");
                    CacheUtils.putObject(mContext, "show_ad", loadingAd);
                    adClickType = loadingAd.is_click;
                    // 广告的图片地址
                    String adImageUrl = loadingAd.pic_domain
                            + loadingAd.ad_picture;

                    // "is_show" is written as "1" when an ad is shown and "2" when the ad is
                    // hidden on the cache-size and start-page paths.
                    CacheUtils.putString(mContext, "is_show", "1");
                    // The skip button appears only when is_skip_show is 1. adType 1 selects a
                    // different skip drawable.
                    if (loadingAd.is_skip_show == 1) {
                        jumpText.setVisibility(View.VISIBLE);
                        if (loadingAd.adType == 1) {
                            jumpText.setBackgroundResource(R.drawable.btn_tiaoguoad);
                        } else {
                            jumpText.setBackgroundResource(R.drawable.btn_tiaoguo);
                        }
                    }

                    setAdVisible(true);
                    // 定制的广告内容
                    String custom = CacheUtils.getString(mContext, "school_content");
                    if (!TextUtils.isEmpty(custom)) {
                        adMessage.setText(custom);
                    } else {
                        String adWords = CachedConfigReader.getAdWords(mContext);
                        if (!TextUtils.isEmpty(adWords)) {
                            adMessage.setText(String.format(
                                    getString(R.string.ads_welcome),
                                    adWords));
                        } else {
                            // 尝试使用缓存中学校名中显示
                            if (App.getUserInfo().style == 1) {
                                String school_name = App
                                        .getUserInfo().school_name;
                                if (!TextUtils.isEmpty(school_name)) {
                                    adMessage.setText(String.format(
                                            getString(R.string.ads_welcome),
                                            school_name));
                                }
                            }
                        }
                    }
                    // Any exception from the disk-cache lookup is treated as "not cached", and the
                    // code falls back to the network load below.
                    File file = null;
                    try{
                        file = ImageLoaderHelper.getDiskCacheFile(adImageUrl);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (file != null && file.exists()) {
                        DisplayMetrics dm = ScreenUtils.getDisplayMetrics(mContext);
                        // The bitmap is decoded with sampling against the screen size, so a large
                        // cached image is not decoded at full resolution.
                        adImage.setImageBitmap(ImageUtils2.decodeSampledBitmap(
                                file.getAbsolutePath(), dm.widthPixels,
                                dm.heightPixels));
                        // Only is_click values 1 and 2 change the listener. Any other value leaves
                        // the image as it was.
                        if (loadingAd.is_click == 1) {
                            adImage.setOnClickListener(this);
                        } else if (loadingAd.is_click == 2) {
                            adImage.setOnClickListener(null);
                        }
                    } else {
                        // On this path the click listener is set only in onLoadingComplete,
                        // through adClickType. The image therefore becomes clickable once the
                        // download finishes. A failed load leaves the listener unchanged.
                        if (!TextUtils.isEmpty(adImageUrl)) {
                            ImageLoaderHelper.displayImage(
                                    adImage,
                                    adImageUrl,
                                    ImageOptions
                                            .getInstance()
                                            .build(R.drawable.bg_loading,
                                                    new SimpleBitmapDisplayer()),
                                    new ImageLoaderHelper.ImageLoadListener() {
                                        @Override
                                        public void onLoadingStarted(
                                                String imageUri, View view) {
                                        }

                                        @Override
                                        public void onLoadingFailed(
                                                String imageUri, View view,
                                                com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                        }

                                        @Override
                                        public void onLoadingComplete(
                                                String imageUri, View view,
                                                Bitmap loadedImage) {
                                            if (adClickType == 1) {
                                                adImage.setOnClickListener(LoadingAct.this);
                                            } else if (adClickType == 2) {
                                                adImage.setOnClickListener(null);
                                            }

                                        }

                                        @Override
                                        public void onLoadingProgress(
                                                String imageUri, View view,
                                                int current, int total) {

                                        }
                                    });
                        } else {
                            // With no image URL, the image gets the loading background and cannot
                            // be clicked.
                            adImage.setOnClickListener(null);
                            adImage.setBackgroundResource(R.drawable.bg_loading);
                        }
                    }
                } else {
                    // The list exists but no entry is inside its time window, so the ad is hidden
                    // and the handoff happens after 2 seconds.
                    adImage.setOnClickListener(null);
                    CacheUtils.putString(mContext, "is_show", "2");
                    setAdVisible(false);
                }
            } else {
                // There is no ad list or it is empty, so the saved ad is cleared as well before
                // hiding.
                adImage.setOnClickListener(null);
                CacheUtils.remove(mContext, "show_ad");
                CacheUtils.putString(mContext, "is_show", "2");
                setAdVisible(false);
            }
        } else {
            CacheUtils.remove(mContext, "show_ad");
            // The start page uses one window from config: it is active when the start time is past
            // and the end time is empty or still ahead.
            String start_page_start_time = CachedConfigReader.getStartPageStartTime(mContext);
            String start_page_end_time = CachedConfigReader.getStartPageEndTime(mContext);

            final LoadingAdResult result = CachedConfigReader.getLoadingAds(mContext,
                    getAdPlace());
            boolean isShow = false;
            if (DateUtils.isBefore(start_page_start_time, DateUtils
                    .getCurrentTime("yyyy-MM-dd HH:mm:ss"))) {
                if (!TextUtils.isEmpty(start_page_end_time)) {
                    if (DateUtils.isBefore(
                            DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"),
                            start_page_end_time)) {
                        isShow = true;
                    }
                } else {
                    isShow = true;
                }
            }

            if (isShow) {

                // Only the first list entry matters here. An empty list, or a first entry whose
                // start_page_type is 1, hides the start page.
                if (result == null || ListUtils.size(result.data) == 0
                        || result.data.get(0).start_page_type == 1) {
                    adImage.setOnClickListener(null);
                    CacheUtils.putString(mContext, "is_show", "2");
                    setAdVisible(false);
                } else {
                    // 广告的图片地址
                    final String adImageUrl = CachedConfigReader.getStartPageImageUrl(mContext);
                    CacheUtils.putString(mContext, "is_show", "1");
                    if (result != null && result.data.size() != 0) {
                        if (result.data.get(0).is_skip_show == 1) {
                            jumpText.setBackgroundResource(R.drawable.btn_tiaoguo);
                            jumpText.setVisibility(View.VISIBLE);
                        }
                    }

                    // Index 0 is safe to read because the check above already excluded a null or
                    // empty list.
                    LoadingAdResult.LoadingAd loadingAd = result.data.get(0);
                    CacheUtils.remove(mContext, "show_ad");
                    CacheUtils.putObject(mContext, "show_ad", loadingAd);
                    setAdVisible(true);

                    // 显示logo信息
                    String logo = CacheUtils.getString(mContext, "logo");
                    if (!TextUtils.isEmpty(logo)) {
                        File file = null;
                        try {
                            file = ImageLoaderHelper.getDiskCacheFile(logo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (file != null && file.exists()) {
                            logoImage.setImageBitmap(ImageUtils2.decodeBitmap(this,
                                    file.getAbsolutePath()));
                        } else {
                            ImageLoaderHelper
                                    .displayImage(logoImage,
                                            logo,
                                            ImageOptions
                                                    .getInstance()
                                                    .build(R.drawable.logo_loading,
                                                            new SimpleBitmapDisplayer()));
                        }
                    } else {
                        // An OutOfMemoryError while setting the default logo is swallowed, so the
                        // logo keeps whatever the layout gave it.
                        try {
                            logoImage.setImageResource(R.drawable.logo_loading);
                        } catch (OutOfMemoryError e) {

                        }
                    }
                    // 定制的广告内容
                    String custom = CacheUtils.getString(mContext, "school_content");
                    if (!TextUtils.isEmpty(custom)) {
                        adMessage.setText(custom);
                    } else {
                        String adWords = CachedConfigReader.getAdWords(mContext);
                        if (!TextUtils.isEmpty(adWords)) {
                            adMessage.setText(String.format(
                                    getString(R.string.ads_welcome),
                                    adWords));
                        }
                    }

                    File file = null;
                    try {
                        file = ImageLoaderHelper
                                .getDiskCacheFile(adImageUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // When the image is already cached, the impression is tracked at once, and
                    // clickability follows the first entry's is_click.
                    if (file != null && file.exists()) {
                        DisplayMetrics dm = ScreenUtils.getDisplayMetrics(mContext);
                        adImage.setImageBitmap(ImageUtils2.decodeSampledBitmap(
                                file.getAbsolutePath(), dm.widthPixels,
                                dm.heightPixels));
                        trackAdvert(loadingAd, "展示");

                        if (result != null
                                && ListUtils.size(result.data) != 0) {
                            if (result.data.get(0).is_click == 1) {
                                adImage.setOnClickListener(LoadingAct.this);
                            } else if (result.data.get(0).is_click == 2) {
                                adImage.setOnClickListener(null);
                            }
                        }
                    } else if (!TextUtils.isEmpty(adImageUrl)) {
                        // On a network load, both the impression tracking and the click listener
                        // wait for onLoadingComplete. A failed download therefore records no
                        // impression and leaves the image unclickable.
                        ImageLoaderHelper.displayImage(
                                adImage,
                                adImageUrl,
                                ImageOptions
                                        .getInstance()
                                        .build(R.drawable.bg_loading,
                                                new SimpleBitmapDisplayer()),
                                new ImageLoaderHelper.ImageLoadListener() {
                                    @Override
                                    public void onLoadingStarted(
                                            String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(
                                            String imageUri, View view,
                                            com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                    }

                                    @Override
                                    public void onLoadingComplete(
                                            String imageUri, View view,
                                            Bitmap loadedImage) {
                                        if (result != null
                                                && ListUtils
                                                .size(result.data) != 0) {
                                            if (result.data.get(0).is_click == 1) {
                                                adImage.setOnClickListener(LoadingAct.this);
                                            } else if (result.data.get(0).is_click == 2) {
                                                adImage.setOnClickListener(null);
                                            }

                                        }

                                        if (result != null
                                                && result.data.size() > 0) {
                                            LoadingAd loadingAd = result.data
                                                    .get(0);
                                            trackAdvert(loadingAd, "展示");
                                        }
                                    }

                                    @Override
                                    public void onLoadingProgress(
                                            String imageUri, View view,
                                            int current, int total) {

                                    }
                                });
                    } else {
                        // The URL is empty here, yet the impression is still tracked. The loader
                        // is also called with the empty URL, with bg_loading as its default image.
                        trackAdvert(loadingAd, "展示");
                        adImage.setOnClickListener(null);
                        ImageLoaderHelper
                                .displayImage(adImage,
                                        adImageUrl,
                                        ImageOptions
                                                .getInstance()
                                                .build(R.drawable.bg_loading,
                                                        new SimpleBitmapDisplayer()));
                    }
                }
            } else {
                // Outside the start-page window, nothing is shown and message 0 fires after 2
                // seconds.
                CacheUtils.putString(mContext, "is_show", "2");
                setAdVisible(false);
                adImage.setOnClickListener(null);
            }
        }
    }

    // 获取设备标识，最多重试两次，成功后请求密钥
    private void fetchDeviceId() {
        // The lookup runs on a new thread, so the 2-second sleeps never block the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String openDeviceId = ScreenUtils.getDeviceId(mContext);
                int retryCount = 0;
                // Up to two OpenUDID attempts follow an empty platform id. Each attempt sleeps 2
                // s, even when it succeeds, so the worst case is about 4 s before giving up.
                while (TextUtils.isEmpty(openDeviceId) && retryCount < 2) {
                    openDeviceId = OpenUDID_manager.getOpenUDID();
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                    retryCount++;
                }
                // If every attempt fails, no request and no message are sent. The key stays
                // invalid, so on the next launch showLoadingAd finds it missing and starts the
                // fetch again.
                if (!TextUtils.isEmpty(openDeviceId)) {
                    requestSecretKey();
                }
            }
        }).start();
    }

    /**
     * The request turns off the shared failure message and AES. A failure is reported through
     * showSecretKeyFailed instead. The new key is stored under "secret_key". It affects only later
     * showLoadingAd checks, because this launch has already chosen its branch.
     */
    private void requestSecretKey() {
        SecretRequest request = new SecretRequest();
        request.init(this);
        request.targetUrl = ApiUrls.SECRET_KEY;
        request.showFailMsg = false;
        request.needAES = false;

        HttpRequester.getInstance().request(this, request, new ResponseCallback<SecretKeyResult>() {

            @Override
            public void requestSucceed(SecretKeyResult secretKeyResult) {
                Logger.info(true, TAG, "requestSucceed");
                // The static in-memory key is emptied before the new key is written to the cache.
                CacheUtils.cachedSecretKey = "";
                CacheUtils.putString(mContext, "secret_key", secretKeyResult.key_code);
            }

            @Override
            public void requestFailed(int state, Object errMsg) {
                Logger.e(true, TAG, "requestFailed");
                showSecretKeyFailed();
            }
        });
    }

    private void showSecretKeyFailed() {
        Toast.makeText(this, getString(R.string.secret_key_request_fail), Toast.LENGTH_SHORT).show();
    }

    /**
     * Both taps read the ad that showLoadingAd stored under "show_ad". If that entry is missing, a
     * skip still proceeds, but an ad tap is ignored.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_jump) {
                LoadingAd loadingAd = CacheUtils
                        .getObject(mContext, "show_ad", LoadingAd.class);
                if (loadingAd != null) {
                    trackAdvert(loadingAd, "跳过");
                }
                // Both delayed messages are removed first, so the handler cannot call enterMain a
                // second time after this manual handoff.
                handler.removeMessages(1);
                handler.removeMessages(0);
                enterMain(mContext);
                finish();
        } else if (viewId == R.id.loading_ads) {
                LoadingAd bean = CacheUtils.getObject(mContext, "show_ad", LoadingAd.class);
                // A tap does nothing unless the saved ad has a click domain and is_click is
                // exactly 1. In that case the timed handoff continues unchanged.
                if (bean == null || TextUtils.isEmpty(bean.click_link_domain)
                        || bean.is_click != 1) {
                    return;
                }

                // finish() only schedules teardown, so the code below still runs and opens the ad
                // target above the main screen.
                handler.removeMessages(1);
                handler.removeMessages(0);
                enterMain(mContext);
                finish();

                // For cache size 1, the click report and the deep link are handled here. Other
                // cache sizes go straight to the web view.
                if (App.getCacheSize() == 1) {
                    //数据埋点
                    if (adJumpPending) {
                        //执行上报操作
                        final LoadingAdResult result = CachedConfigReader.getLoadingAds(mContext,
                                getAdPlace());
                        // Ads are matched by signature, and both sides must be non-empty. Every
                        // matching entry in the list gets its own click report.
                        for (int i = 0; i < result.data.size(); i++) {
                            if (!TextUtils.isEmpty(bean.signature) && !TextUtils
                                    .isEmpty(result.data.get(i).signature)) {
                                if (bean.signature.equals(result.data.get(i).signature)) {
                                    AdReportManager.getInstance().reportClick(mContext,
                                            result.data.get(i));
                                }
                            }
                        }
                        adJumpPending = false;
                        //将点击标记重置为false
                        adClicked = false;
                    } else {
                        adClicked = true;
                    }
                    // The deep link is opened only if some activity can handle it. Otherwise, just
                    // as with no deep link, the ad opens in WebViewDetailAct.
                    if (!TextUtils.isEmpty(bean.deepLink)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.deepLink));
                        if (IntentSupportChecker.canResolveIntent(getApplicationContext(), intent)) {
                            startActivity(intent);
                        } else {
                            BundleParamsBean paramsBean = new BundleParamsBean();
                            paramsBean.addParam("loadingAd", bean);
                            ActivityLauncher
                                    .startActivityWithParams(mContext, WebViewDetailAct.class,
                                            paramsBean);
                            Logger.e("Huangyl", "家长端：" + bean.toString());
                        }
                    } else {
                        BundleParamsBean paramsBean = new BundleParamsBean();
                        paramsBean.addParam("loadingAd", bean);
                        ActivityLauncher
                                .startActivityWithParams(mContext, WebViewDetailAct.class,
                                        paramsBean);
                        Logger.e("Huangyl", "家长端：" + bean.toString());
                    }
                } else {
                    BundleParamsBean paramsBean = new BundleParamsBean();
                    paramsBean.addParam("loadingAd", bean);
                    ActivityLauncher
                            .startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
                    Logger.e("Huangyl", "家长端：" + bean.toString());
                }

                // The click is tracked only after the guard above passes, whichever target was
                // opened.
                trackAdvert(bean, "点击");
        }
    }

    /**
     * Visible: message 1 fires after 2 s and schedules message 0 after showTime seconds, so with
     * showTime 4 the main screen opens at about 6 s. Hidden: message 0 fires after 2 s.
     */
    public void setAdVisible(boolean visible) {
        if (visible) {
            adLayout.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(1, 2000);
        } else {
            adLayout.setVisibility(View.INVISIBLE);
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    /**
     * Message 0 ends the splash: it enters the main screen, requests login info and finishes.
     * Message 1 extends the ad's time on screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                enterMain(mContext);
                UserSessionManager.getInstance().requestLoginInfo(mContext);
                LoadingAct.this.finish();
            } else if (msg.what == 1) {
                adLayout.setVisibility(View.VISIBLE);
                // showTime is in seconds, so it is converted to milliseconds here.
                handler.sendEmptyMessageDelayed(0, showTime * 1000);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onBackPressed() {
        // Both pending messages are removed, so no message 0 is posted after the activity has
        // finished.
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(0);
            // super.onBackPressed is not called, and enterMain is never reached, so backing out
            // closes the splash without opening the main screen.
            finish();
        }
    }

    /**
     * 获取广告位标识
     */
    public abstract String getAdPlace();

    /**
     * Called when the timed handoff fires, and also on a skip or an accepted ad tap, each time
     * just before finish().
     */
    public abstract void enterMain(Context mContext);

    public abstract int getLayoutId();

    /**
     * Sends a tracking event for the given ad, with behavior naming what happened to it. An id of
     * 0 is sent as an empty string. The member flag is true only when user info exists and its
     * is_member is 1.
     */
    public void trackAdvert(LoadingAd bean, String behavior) {
        boolean is_member = App.getUserInfo() != null
                && App.getUserInfo().is_member == 1;
        SCHelperUtil.getInstance().track_advert(
                mContext,
                bean.id == 0 ? "" : bean.id + "",
                "",
                "开屏",
                "活动",
                "图文",
                behavior,
                is_member,
                "开屏");
    }

}
