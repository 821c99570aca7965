// Stand-in for ShareSDK (cn.sharesdk.framework.PlatformDb): the platform account of this device, kept in memory for the
// process: userID, unionid, nickname, token, expiresTime (icon and gender stay unset).
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    private static final HashMap<String, HashMap<String, String>> accounts = new HashMap<String, HashMap<String, String>>();
    private final HashMap<String, String> values;

    PlatformDb(String platformName) {
        synchronized (accounts) {
            HashMap<String, String> v = accounts.get(platformName);
            if (v == null) {
                v = new HashMap<String, String>();
                accounts.put(platformName, v);
            }
            values = v;
        }
    }

    public String get(String key) {
        synchronized (values) {
            return values.get(key);
        }
    }

    void put(String key, String value) {
        synchronized (values) {
            values.put(key, value);
        }
    }

    void remove(String key) {
        synchronized (values) {
            values.remove(key);
        }
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    public String getUserGender() {
        return get("gender");
    }
}
