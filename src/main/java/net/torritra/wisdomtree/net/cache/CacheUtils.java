package net.torritra.wisdomtree.net.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 本地缓存。简单值（字符串、数字、开关）存在 "wisdomtree_prefs"，
 * 对象以 JSON 存在 "wisdomtree_cache"。同一操作的多个方法名是等价的；
 * 按 key 删除时两处都删，clear(context) 只清对象缓存。
 */
public class CacheUtils {

    private static final String PREFS_NAME = "wisdomtree_prefs";
    private static final String CACHE_NAME = "wisdomtree_cache";
    private static final Gson gson = new Gson();

    /**
     * 内存中的接口密钥，换密钥时置空，CachedConfigReader 会重新从 "secret_key" 读取。
     */
    public static String cachedSecretKey = "";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences cache(Context context) {
        return context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    // ---------- 字符串 ----------

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static String readString(Context context, String key) {
        return getString(context, key);
    }

    public static String getSavedString(Context context, String key) {
        return getString(context, key);
    }

    public static String getPrefString(Context context, String key) {
        return getString(context, key);
    }

    public static String getAccountValue(Context context, String key) {
        return getString(context, key);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void putPrefString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void saveValue(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void putAccountString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void putAccountValue(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void saveLoginValue(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void saveLoginValue(Context context, String key, int value) {
        putInt(context, key, value);
    }

    /**
     * 记录最近打开的页面
     */
    public static void recordPage(Context context, String page) {
        putString(context, "record_page", page);
    }

    // ---------- 开关 ----------

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    // ---------- 数字 ----------

    /**
     * 没有保存过时返回 -1
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static int getSavedInt(Context context, String key) {
        return getInt(context, key);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void saveInt(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void putPrefInt(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    // ---------- 对象 ----------

    public static void saveObject(Context context, String key, Object value) {
        if (value == null) {
            remove(context, key);
            return;
        }
        cache(context).edit().putString(key, gson.toJson(value)).apply();
    }

    public static void putObject(Context context, String key, Object value) {
        saveObject(context, key, value);
    }

    public static void put(Context context, String key, Object value) {
        saveObject(context, key, value);
    }

    public static void save(Context context, String key, Object value) {
        saveObject(context, key, value);
    }

    public static void write(Context context, String key, Object value) {
        saveObject(context, key, value);
    }

    public static void saveCache(Context context, String key, Object value) {
        saveObject(context, key, value);
    }

    public static void writeCache(Context context, String key, Object value) {
        saveObject(context, key, value);
    }

    public static void saveData(Context context, String key, Object value) {
        saveObject(context, key, value);
    }

    public static void saveList(Context context, String key, Object value) {
        saveObject(context, key, value);
    }

    /**
     * 没有缓存或内容无法解析时返回 null
     */
    public static <T> T getObject(Context context, String key, Class<T> cls) {
        return cls.cast(getObject(context, key, (Type) cls));
    }

    public static Object getObject(Context context, String key, Type type) {
        String json = cache(context).getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T readObject(Context context, String key, Class<T> cls) {
        return getObject(context, key, cls);
    }

    public static Object readObject(Context context, String key, Type type) {
        return getObject(context, key, type);
    }

    public static <T> T get(Context context, String key, Class<T> cls) {
        return readObject(context, key, cls);
    }

    public static <T> T readCache(Context context, String key, Class<T> cls) {
        return readObject(context, key, cls);
    }

    public static Object readCache(Context context, String key, Type type) {
        return getObject(context, key, type);
    }

    public static String readCache(Context context, String key) {
        return readObject(context, key, String.class);
    }

    public static <T> T getCache(Context context, String key, Class<T> cls) {
        return readObject(context, key, cls);
    }

    public static Object getCache(Context context, String key, Type type) {
        return getObject(context, key, type);
    }

    public static <T> T load(Context context, String key, Class<T> cls) {
        return readObject(context, key, cls);
    }

    public static <T> T loadCache(Context context, String key, Class<T> cls) {
        return readObject(context, key, cls);
    }

    public static <T> T readData(Context context, String key, Class<T> cls) {
        return readObject(context, key, cls);
    }

    public static <T> T readSavedInfo(Context context, String key, Class<T> cls) {
        return readObject(context, key, cls);
    }

    public static Object read(Context context, String key, Type type) {
        return getObject(context, key, type);
    }

    public static <T> T read(Context context, String key, Class<T> cls) {
        return readObject(context, key, cls);
    }

    public static Object getList(Context context, String key, Type type) {
        return getObject(context, key, type);
    }

    public static Object readTypedObject(Context context, String key, Type type) {
        return getObject(context, key, type);
    }

    public static Object readObjectByType(Context context, String key, Type type) {
        return getObject(context, key, type);
    }

    public static Object getObjectByType(Context context, String key, Type type) {
        return getObject(context, key, type);
    }

    public static Object readByType(Context context, String key, Type type) {
        return getObject(context, key, type);
    }

    // ---------- 删除 ----------

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
        cache(context).edit().remove(key).apply();
    }

    public static void removeValue(Context context, String key) {
        remove(context, key);
    }

    public static void removeString(Context context, String key) {
        remove(context, key);
    }

    public static void removePreference(Context context, String key) {
        remove(context, key);
    }

    public static void removeObject(Context context, String key) {
        remove(context, key);
    }

    public static void removeCache(Context context, String key) {
        remove(context, key);
    }

    public static void clearCache(Context context, String key) {
        remove(context, key);
    }

    public static void removeCacheData(Context context, String key) {
        remove(context, key);
    }

    public static void removeDataCache(Context context, String key) {
        remove(context, key);
    }

    public static void delete(Context context, String key) {
        remove(context, key);
    }

    public static void clear(Context context, String key) {
        remove(context, key);
    }

    /**
     * 清空对象缓存，简单值（账号、版本标记等）保留
     */
    public static void clear(Context context) {
        cache(context).edit().clear().apply();
    }

    public static void clearAll(Context context) {
        clear(context);
    }
}
