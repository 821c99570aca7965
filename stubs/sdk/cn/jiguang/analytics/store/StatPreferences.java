// Stand-in for the JCore SDK (cn.jiguang.analytics.store): the session statistics' preferences.
package cn.jiguang.analytics.store;

import android.content.Context;
import android.content.SharedPreferences;

public class StatPreferences {
    private static final StatPreferences instance = new StatPreferences();

    public static StatPreferences getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jiguang_stat", Context.MODE_PRIVATE);
    }

    public void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }
}
