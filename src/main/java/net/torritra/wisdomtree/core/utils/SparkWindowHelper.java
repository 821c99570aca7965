/*
 * Opens the account's pop-up web page after login at most once per mobile number, tracked by a
 * cached boolean flag keyed by that number.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.text.TextUtils;

import net.torritra.wisdomtree.core.act.WebViewCoreAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * @Description: 登录后自动弹窗辅助类
 */
public class SparkWindowHelper {
    /**
     * @Description: 对外启动方法
     */
    public static void showSparkWindow(Context activity, UserInfo userInfo) {
        // Nothing happens when no user is logged in or userInfo is null.
        if (!UserSessionManager.getInstance().checkLogin(activity)
                || userInfo == null) {
            return;
        }

        // 显示后将该手机号对应的标记设置成false，每个手机号只自动弹窗一次
        String key = "is_show_spark_" + userInfo.mobile;
        // The flag defaults to true, so a number that has not been seen before qualifies.
        boolean showSpark = CacheUtils.getBoolean(activity, key, true);
        // A page opens only with a non-empty open_window_url and when is_logined is false.
        if (!TextUtils.isEmpty(userInfo.open_window_url)
                && showSpark && !userInfo.is_logined) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("web_url", userInfo.open_window_url);
            // The flag is cleared right after the launch is requested, so later calls with the
            // same number skip the page.
            ActivityLauncher.startActivityWithParams(activity, WebViewCoreAct.class, paramsBean);

            // 马上设置为false
            CacheUtils.putBoolean(activity, key, false);
        }
    }
}
