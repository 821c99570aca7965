package net.torritra.wisdomtree.net.cache;

import android.content.Context;
import android.text.TextUtils;

import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.net.bean.LoadingAdResult;
import net.torritra.wisdomtree.net.bean.LogConfigInfo;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 读取登录、启动时保存在 CacheUtils 中的配置。
 */
public class CachedConfigReader {

    /**
     * 接口 AES 密钥（SECRET_KEY 接口返回的 key_code，存于 "secret_key"），先取内存中的副本。
     */
    public static String getKey(Context context) {
        if (TextUtils.isEmpty(CacheUtils.cachedSecretKey)) {
            CacheUtils.cachedSecretKey = CacheUtils.getString(context, "secret_key");
        }
        return CacheUtils.cachedSecretKey;
    }

    public static String getAesKey(Context context) {
        return getKey(context);
    }

    public static String getSecretKey(Context context) {
        return getKey(context);
    }

    public static String getCachedKey(Context context) {
        return getKey(context);
    }

    public static String getAppKey(Context context) {
        return getKey(context);
    }

    public static String readConfig(Context context) {
        return getKey(context);
    }

    public static UserInfo readUserInfo(Context context) {
        return CacheUtils.readObject(context, "user_info", UserInfo.class);
    }

    public static UserInfo readSavedUserInfo(Context context) {
        return CacheUtils.readObject(context, "super_user_info", UserInfo.class);
    }

    public static LogConfigInfo readLogConfig(Context context) {
        return CacheUtils.readObject(context, "log_config", LogConfigInfo.class);
    }

    /**
     * 启动广告，按广告位（如 "comm"、"sp"）分别缓存
     */
    public static LoadingAdResult getLoadingAds(Context context, String place) {
        return CacheUtils.readObject(context, "loading_ads_" + place, LoadingAdResult.class);
    }

    public static String getAdShowTime(Context context) {
        return CacheUtils.getString(context, "is_show_time");
    }

    public static String getAdWords(Context context) {
        return CacheUtils.getString(context, "school_name");
    }

    public static String getStartPageStartTime(Context context) {
        return CacheUtils.getString(context, "ads_start");
    }

    public static String getStartPageEndTime(Context context) {
        return CacheUtils.getString(context, "ads_end");
    }

    public static String getStartPageImageUrl(Context context) {
        return CacheUtils.getString(context, "ads_first");
    }

    public static boolean isNetworkReady(Context context) {
        return ScreenUtils.isNetworkConnected(context);
    }
}
