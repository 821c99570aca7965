/*
 * Fires ad-tracking HTTP requests when an ad is shown or clicked. For GET requests it also reports
 * each outcome to statistics. The two report methods check that is_exposure == 1 and that
 * http_method is non-empty. They then pass the matching URL map (exposure or click_callback) to
 * sendPostReport or sendGetReport, chosen by the method string. Both senders read only the URL
 * arrays stored under map keys 0 and 10. They send one request per entry that is non-empty and
 * starts with "http", with fail messages off, AES off and the user-agent flag on. Only key-0 GET
 * requests carry a callback; every other request is fire-and-forget.
 */
package net.torritra.wisdomtree.core.net.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import net.torritra.utils.Logger;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.LoadingAdResult;
import net.torritra.wisdomtree.net.bean.RequestCfgBean;

public class AdReportManager {
	/**
	 * Created at class load; the class has no other fields, so this instance carries no state
	 * between calls.
	 */
	private static AdReportManager instance = new AdReportManager();

    private AdReportManager() {
    }

    public static AdReportManager getInstance() {
        return instance;
    }


    /**
     * 展示
     */
    public void reportExposure(Context context, LoadingAdResult.LoadingAd ad) {
        // Any value other than 1 means no tracking request is sent, whatever the URL maps hold.
        if (ad.is_exposure != 1) { //未监测
            return;
        }

        if (TextUtils.isEmpty(ad.http_method) || TextUtils.equals(ad.http_method, "")) { //请求方式空
            return;
        }

        // The method match is exact and case-sensitive, so "post" or "Get" falls through both
        // branches and nothing is sent; since http_method can equal only one of the two strings,
        // at most one sender runs.
        if (TextUtils.equals(ad.http_method, "POST") && ad.exposure != null) { //post请求方式
            sendPostReport(context, ad.exposure);
        }
        if (TextUtils.equals(ad.http_method, "GET") && ad.exposure != null) { //get请求方式
            // The "pv" type is passed into the GET callback and ends up as the type field of the
            // statistics record.
            sendGetReport(context, ad.exposure, ad, "pv");
        }
    }


    /**
     * 点击
     */
    public void reportClick(Context context, LoadingAdResult.LoadingAd ad) {
        if (ad.is_exposure != 1) { //未监测
            return;
        }


        if (TextUtils.isEmpty(ad.http_method) || TextUtils.equals(ad.http_method, "")) { //请求方式空
            return;
        }

        // Same dispatch as reportExposure but with the click URL map; a null click_callback means
        // nothing is sent.
        if (TextUtils.equals(ad.http_method, "POST") && ad.click_callback != null) { //post请求方式
            sendPostReport(context, ad.click_callback);
        }

        if (TextUtils.equals(ad.http_method, "GET") && ad.click_callback != null) { //get请求方式
            sendGetReport(context, ad.click_callback, ad, "click");
        }

    }

    /**
     * hashMap must be non-null because size() is called on it, which the report methods check
     * before dispatching; keys other than 0 and 10 are ignored, so a non-empty map lacking both
     * keys sends nothing.
     */
    public void sendPostReport(Context context, HashMap<Integer, String[]> hashMap) {
        if (hashMap.size() > 0) {
            String[] paths = hashMap.get(0);
            if (paths != null && paths.length > 0) {
                for (String path : paths) {
                    // A blank entry or one not starting with "http" is skipped without logging;
                    // https URLs also pass this prefix test.
                    if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
                        Logger.log("post开屏曝光", "url==" + path);
                        RequestCfgBean cfgBean = new RequestCfgBean();
                        cfgBean.showFailMsg = false;
                        cfgBean.targetUrl = path;
                        cfgBean.buseragent = true;
                        cfgBean.needAES = false;
                        // With a null callback, the outcome of this POST is neither logged nor
                        // reported.
                        HttpRequester.getInstance().requestPost(context, cfgBean, null);
                    }
                }
            }

            // Key-10 URLs get the same POST as key-0 URLs, only without the log line.
            String[] pathFail = hashMap.get(10);
            if (pathFail != null && pathFail.length > 0) {
                for (String path : pathFail) {
                    if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
                        RequestCfgBean cfgBean = new RequestCfgBean();
                        cfgBean.showFailMsg = false;
                        cfgBean.targetUrl = path;
                        cfgBean.buseragent = true;
                        cfgBean.needAES = false;
                        HttpRequester.getInstance().requestPost(context, cfgBean, null);
                    }

                }
            }

        }
    }

    public void sendGetReport(Context context, HashMap<Integer, String[]> hashMap, final LoadingAdResult.LoadingAd ad, final String type) {
        if (hashMap.size() > 0) {
            String[] paths = hashMap.get(0);
            if (paths != null && paths.length > 0) {
                for (String path : paths) {
                    if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
                        Logger.log("get开屏曝光", "url==" + path);
                        RequestCfgBean cfgBean = new RequestCfgBean();
                        cfgBean.showFailMsg = false;
                        cfgBean.targetUrl = path;
                        cfgBean.buseragent = true;
                        cfgBean.needAES = false;
                        // Each key-0 URL gets its own callback, so an array of three URLs produces
                        // three statistics reports, one per response.
                        HttpRequester.getInstance().requestGet(context, cfgBean, new ResponseCallback() {
                            @Override
                            public void onSuccess(Object data) throws Exception {
                                // isAgent ends up true exactly when the ad has a non-empty
                                // ownercode.
                                boolean isAgent = true;
                                if (TextUtils.isEmpty(ad.ownercode)) {
                                    isAgent = false;
                                }
                                // The fourth argument is 1 here and 0 in onFailure; the action
                                // string is always "click", while type carries "pv" or "click"
                                // from the caller.
                                StatReporter.getInstance().reportAdClick(App.getInstance(), ad.point, "click", 1, ad.id + "", "", ad.keyWord, type, isAgent, ad.ownercode);

                            }

                            @Override
                            public void onFailure(int errorCode, Object data) {
                                boolean isAgent = true;
                                if (TextUtils.isEmpty(ad.ownercode)) {
                                    isAgent = false;
                                }
                                StatReporter.getInstance().reportAdClick(App.getInstance(), ad.point, "click", 0, ad.id + "", "", ad.keyWord, type, isAgent, ad.ownercode);

                            }
                        });


                    }
                }
            }

            String[] pathFail = hashMap.get(10);
            if (pathFail != null && pathFail.length > 0) {
                for (String path : pathFail) {
                    if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
                        RequestCfgBean cfgBean = new RequestCfgBean();
                        cfgBean.showFailMsg = false;
                        cfgBean.targetUrl = path;
                        cfgBean.buseragent = true;
                        cfgBean.needAES = false;
                        // Key-10 GETs have no callback, so their outcome never reaches statistics.
                        HttpRequester.getInstance().requestGet(context, cfgBean, null);
                    }

                }
            }

        }
    }

}
