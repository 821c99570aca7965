package net.torritra.wisdomtree.core.net.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.HashMap;

import net.torritra.utils.ScreenUtils;
import net.torritra.widget.UserAgentUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.SaveLocationInfo;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsRequest;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.RequestCfgBean;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 广告位的请求和上报：按广告位类型（type）请求广告，展示和点击时按广告带的监测地址上报。
 */
public class BannerAdManager {
    /** 广告位广告 */
    public static final String BANNER_ADS_URL = ApiUrls.gatewayUrl + "v1/ads";

    private static BannerAdManager instance;

    /** 处于前台（已 onStart 未 onStop）的页面数 */
    private int startedActivities;

    public static synchronized BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager();
        }
        return instance;
    }

    /**
     * 请求某个广告位的广告，结果类型由 callback 的类型参数决定
     */
    public <T> void requestBannerAds(Context context, int type, ResponseCallback<T> callback) {
        DisplayMetrics dm = ScreenUtils.getDisplayMetrics(context);
        requestBannerAds(context, type, callback, dm.widthPixels + "x" + (dm.widthPixels * 259 / 720), 0);
    }

    /**
     * ratio 为要的图片尺寸（宽x高，如 "1080x388"），isPublic 填 BannerADsRequest.is_public
     */
    public <T> void requestBannerAds(Context context, int type, ResponseCallback<T> callback, String ratio, int isPublic) {
        DisplayMetrics dm = ScreenUtils.getDisplayMetrics(context);
        BannerADsRequest request = new BannerADsRequest();
        if (App.getUserInfo() != null) {
            request.user_id = App.getUserInfo().user_id;
            request.school_id = App.getUserInfo().school_id;
        }
        request.type = type;
        request.connt = ScreenUtils.getConnectType(context);
        request.imei = ScreenUtils.getImei(context);
        request.andid = ScreenUtils.getAndroidId(context);
        request.ratio_type = ratio;
        request.is_public = isPublic;
        request.ip = ScreenUtils.getIpAddress(context);
        request.ua = UserAgentUtils.getUserAgent(context);
        request.screenSize = dm.widthPixels + "x" + dm.heightPixels;
        request.density = dm.density + "";
        SaveLocationInfo location = CacheUtils.<SaveLocationInfo>read(context, "location_info", SaveLocationInfo.class);
        // 一天内的定位才带上
        if (location != null && System.currentTimeMillis() - location.savetime < App.oneDayMillis) {
            request.lng = location.lng;
            request.lat = location.lat;
            request.privince = location.privince;
            request.city = location.city;
            request.area = location.area;
        }
        request.targetUrl = BANNER_ADS_URL;
        request.showFailMsg = false;
        request.buseragent = true;
        HttpRequester.getInstance().sendPost(context, request, callback);
    }

    public <T> void requestBannerAds(Context context, int type, ResponseCallback<T> callback, String ratio) {
        requestBannerAds(context, type, callback, ratio, 0);
    }

    public <T> void requestAds(Context context, int type, ResponseCallback<T> callback, String ratio) {
        requestBannerAds(context, type, callback, ratio, 0);
    }

    public <T> void loadAds(Context context, int type, ResponseCallback<T> callback, String ratio) {
        requestBannerAds(context, type, callback, ratio, 0);
    }

    public <T> void loadAds(Context context, int type, ResponseCallback<T> callback, String ratio, int isPublic) {
        requestBannerAds(context, type, callback, ratio, isPublic);
    }

    public <T> void loadBanner(Context context, int type, ResponseCallback<T> callback, String ratio) {
        requestBannerAds(context, type, callback, ratio, 0);
    }

    public <T> void requestBanner(Context context, int type, ResponseCallback<T> callback, String ratio) {
        requestBannerAds(context, type, callback, ratio, 0);
    }

    public <T> void loadBannerAds(Context context, int type, ResponseCallback<T> callback, String ratio) {
        requestBannerAds(context, type, callback, ratio, 0);
    }

    public <T> void requestAds(Context context, int type, ResponseCallback<T> callback) {
        requestBannerAds(context, type, callback);
    }

    public <T> void requestBanner(Context context, int type, ResponseCallback<T> callback) {
        requestBannerAds(context, type, callback);
    }

    public <T> void loadAds(Context context, int type, ResponseCallback<T> callback) {
        requestBannerAds(context, type, callback);
    }

    public <T> void loadBanner(Context context, int type, ResponseCallback<T> callback) {
        requestBannerAds(context, type, callback);
    }

    public <T> void loadBannerAds(Context context, int type, ResponseCallback<T> callback) {
        requestBannerAds(context, type, callback);
    }

    /**
     * 展示上报
     */
    public void reportExposure(Context context, BannerADsResult.BannerImg ad) {
        if (ad == null) {
            return;
        }
        reportUrls(context, ad, ad.exposure, "pv");
    }

    public void reportShow(Context context, BannerADsResult.BannerImg ad) {
        reportExposure(context, ad);
    }

    /**
     * 点击上报
     */
    public void reportClick(Context context, BannerADsResult.BannerImg ad) {
        if (ad == null) {
            return;
        }
        reportUrls(context, ad, ad.click_callback, "click");
    }

    public void handleAdClick(Context context, BannerADsResult.BannerImg ad) {
        reportClick(context, ad);
    }

    /**
     * 只上报需要监测的广告（is_exposure 为 1），按广告指定的 POST / GET 发送
     */
    public void reportUrls(Context context, final BannerADsResult.BannerImg ad, HashMap<Integer, String[]> urls,
                        final String type) {
        if (ad.is_exposure != 1 || TextUtils.isEmpty(ad.http_method) || urls == null) {
            return;
        }
        if (TextUtils.equals(ad.http_method, "POST")) {
            AdReportManager.getInstance().sendPostReport(context, urls);
        } else if (TextUtils.equals(ad.http_method, "GET")) {
            for (Integer key : new Integer[]{0, 10}) {
                String[] paths = urls.get(key);
                if (paths == null) {
                    continue;
                }
                for (String path : paths) {
                    if (TextUtils.isEmpty(path) || !path.startsWith("http")) {
                        continue;
                    }
                    RequestCfgBean cfgBean = new RequestCfgBean();
                    cfgBean.showFailMsg = false;
                    cfgBean.targetUrl = path;
                    cfgBean.buseragent = true;
                    cfgBean.needAES = false;
                    HttpRequester.getInstance().requestGet(context, cfgBean, key != 0 ? null : new ResponseCallback<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            StatReporter.getInstance().reportAdClick(App.getInstance(), ad.point, "click", 1, ad.id + "",
                                    "", ad.keyWord, type, !TextUtils.isEmpty(ad.ownercode), ad.ownercode);
                        }

                        @Override
                        public void onFailure(int errorCode, Object data) {
                            StatReporter.getInstance().reportAdClick(App.getInstance(), ad.point, "click", 0, ad.id + "",
                                    "", ad.keyWord, type, !TextUtils.isEmpty(ad.ownercode), ad.ownercode);
                        }
                    });
                }
            }
        }
    }

    public void onActivityStart(Context context) {
        startedActivities++;
    }

    public void onActivityStop(Context context) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }
}
