// Stand-in for the JCore SDK (cn.jiguang.util): reads an Android system property (android.os.SystemProperties, by reflection).
package cn.jiguang.util;

import android.content.Context;

final class PropertyReader {
    private PropertyReader() {
    }

    static String get(Context context, String key) {
        return get(context, key, null);
    }

    static String get(Context context, String key, String defaultValue) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object v = c.getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
            return (String) v;
        } catch (Throwable t) {
            return defaultValue;
        }
    }
}
