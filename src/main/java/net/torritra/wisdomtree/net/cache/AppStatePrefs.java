package net.torritra.wisdomtree.net.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录应用状态的时间戳（登录时间、广告时间等），存在 "app_state"。
 */
public class AppStatePrefs {

    private static final String PREFS_NAME = "app_state";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * 没有保存过时返回 0
     */
    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static void removeKey(Context context, String key) {
        remove(context, key);
    }
}
