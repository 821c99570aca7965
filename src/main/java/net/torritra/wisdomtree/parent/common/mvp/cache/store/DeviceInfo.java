/*
 * Stores app-wide account and device values, such as the user id, token, city and map center, in
 * the "app_config" preferences, mirroring most of them in MemoryCache under the same numeric keys.
 * Each setter writes memory before preferences and removes the preference when given null. Each
 * getter returns the memory value and, on a miss, loads it from preferences and caches it. Because
 * MemoryCache is static, every DeviceInfo instance sees the same cached values. The icon path
 * helpers only build file names under the app's files directory.
 */
package net.torritra.wisdomtree.parent.common.mvp.cache.store;

import android.content.Context;

import net.torritra.wisdomtree.parent.common.GeApp;
import net.torritra.wisdomtree.parent.common.mvp.util.PreferenceHelper;

public class DeviceInfo {
    private final PreferenceHelper prefs;

    public DeviceInfo() {
        // The preference helper comes from the application singleton, so the app must be
        // initialised before construction.
        this.prefs = GeApp.getInstance().getSharedPrefsHelper("app_config");
    }

    public void saveUserId(String value) {
        // Memory is set first. For null, memory holds null and the preference is removed, so
        // getUserId then reads preferences and gets null.
        MemoryCache.put("10002", value);
        if (value != null) {
            prefs.putString("10002", value);
        } else {
            prefs.remove("10002");
        }
    }

    public String getUserId() {
        String value = (String) MemoryCache.get("10002");
        if (value == null) {
            // A memory miss, including a cached null, reads preferences; a stored null is cached
            // again, and the next call repeats the read.
            value = prefs.getString("10002", null);
            MemoryCache.put("10002", value);
        }
        return value;
    }

    public void saveUserKey(String value) {
        MemoryCache.put("10003", value);
        if (value != null) {
            prefs.putString("10003", value);
        } else {
            prefs.remove("10003");
        }
    }

    public String getToken() {
        // Reads the value that saveUserKey writes, with the same memory-then-preferences fallback.
        String value = (String) MemoryCache.get("10003");
        if (value == null) {
            value = prefs.getString("10003", null);
            MemoryCache.put("10003", value);
        }
        return value;
    }

    public void savePassword(String value) {
        MemoryCache.put("10005", value);
        if (value != null) {
            prefs.putString("10005", value);
        } else {
            prefs.remove("10005");
        }
    }

    public void saveOpenId(String value) {
        MemoryCache.put("10025", value);
        if (value != null) {
            prefs.putString("10025", value);
        } else {
            prefs.remove("10025");
        }
    }

    public void saveTerminalId(String value) {
        MemoryCache.put("10026", value);
        if (value != null) {
            prefs.putString("10026", value);
        } else {
            prefs.remove("10026");
        }
    }

    public void saveNickname(String value) {
        MemoryCache.put("10007", value);
        if (value != null) {
            prefs.putString("10007", value);
        } else {
            prefs.remove("10007");
        }
    }

    public String getCity() {
        String value = (String) MemoryCache.get("10010");
        if (value == null) {
            value = prefs.getString("10010", null);
            MemoryCache.put("10010", value);
        }
        return value;
    }

    public void setCity(String value) {
        MemoryCache.put("10010", value);
        if (value != null) {
            prefs.putString("10010", value);
        } else {
            prefs.remove("10010");
        }
    }

    public String getLatLng() {
        String value = (String) MemoryCache.get("10011");
        if (value == null) {
            value = prefs.getString("10011", null);
            MemoryCache.put("10011", value);
        }
        return value;
    }

    public void setLatLng(String value) {
        MemoryCache.put("10011", value);
        if (value != null) {
            prefs.putString("10011", value);
        } else {
            prefs.remove("10011");
        }
    }

    public String getLastMapCenter() {
        String value = (String) MemoryCache.get("10012");
        if (value == null) {
            value = prefs.getString("10012", null);
            MemoryCache.put("10012", value);
        }
        return value;
    }

    public void saveLastMapCenter(String value) {
        MemoryCache.put("10012", value);
        if (value != null) {
            prefs.putString("10012", value);
        } else {
            prefs.remove("10012");
        }
    }

    public static String getDefaultIconPath(Context context) {
        // Returns a file path only; nothing here creates or checks the file.
        return context.getFilesDir() + "/default_icon.png";
    }

    public static String getFemaleIconPath(Context context) {
        return context.getFilesDir() + "/default_icon_girl.png";
    }

    public static String getMaleIconPath(Context context) {
        return context.getFilesDir() + "/default_icon_boy.png";
    }

    public static String getAltDefaultIconPath(Context context) {
        return context.getFilesDir() + "/default_icon_old.png";
    }

    public static String getAltFemaleIconPath(Context context) {
        return context.getFilesDir() + "/default_icon_girl_old.png";
    }

    public static String getAltMaleIconPath(Context context) {
        return context.getFilesDir() + "/default_icon_boy_old.png";
    }

    public int getScreenWidth() {
        // Defaults to 12 * 60 = 720 when no width has been saved; the value is read from
        // preferences only, never from MemoryCache.
        return prefs.getInt("10014", 12 * 60);
    }

    public void setScreenWidth(int value) {
        prefs.putInt("10014", value);
    }

    public void setScreenHeight(int value) {
        prefs.putInt("10015", value);
    }

    public boolean isLoggedIn() {
        // Read straight from preferences each time, with false when unset; the result is then
        // written into MemoryCache for other readers.
        boolean flag = prefs.getBoolean("10020", false);
        MemoryCache.put("10020", flag);
        return flag;
    }

    public void saveProducts(String json) {
        // Saved only to preferences, without a MemoryCache copy.
        prefs.putString("10024", json);
    }

    public void saveUsername(String json) {
        prefs.putString("10023", json);
    }

    // 同一项的其他叫法
    public void setLoginUserId(String value) {
        saveUserId(value);
    }

    public String getAccountId() {
        // getAccountId and getApiKey both return the value stored by saveUserId and
        // setLoginUserId.
        return getUserId();
    }

    public String getApiKey() {
        return getUserId();
    }

    public void setUserKey(String value) {
        saveUserKey(value);
    }

    public String getSessionKey() {
        // getSessionKey and getApiSecret both return the value stored by saveUserKey and
        // setUserKey.
        return getToken();
    }

    public String getApiSecret() {
        return getToken();
    }
}
