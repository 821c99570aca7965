// Stand-in for the JCore SDK (cn.jiguang.core.data): server addresses, request ids, clocks and stored ids of the core.
package cn.jiguang.core.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicLong;

public class Timestamps {
    private static final long SIS_LIFETIME = 60 * 60 * 1000L;
    private static final long ALARM_INTERVAL = 290;
    private static final AtomicLong rid = new AtomicLong(System.currentTimeMillis() % 10000);

    private static String lastHost;
    private static int lastPort;
    private static String defaultHost;
    private static int defaultPort;
    private static int networkType = Integer.MIN_VALUE;
    private static long sisUpdatedAt;
    private static String cachedSisResponse;
    private static boolean loggedIn;
    private static long serverTimeOffset;
    private static int registerCode;
    private static String deviceExtra;
    private static String macHash;
    private static DeviceSnapshot snapshot = new DeviceSnapshot(null, null, null);

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jcore", Context.MODE_PRIVATE);
    }

    public static String getStoredUuid(Context context) {
        return prefs(context).getString("uuid", null);
    }

    public static void setStoredUuid(Context context, String uuid) {
        prefs(context).edit().putString("uuid", uuid).apply();
    }

    public static String getDeviceId(Context context) {
        return prefs(context).getString("device_id", null);
    }

    public static void setDeviceId(Context context, String id) {
        prefs(context).edit().putString("device_id", id).apply();
    }

    public static String getDeviceExtra(String defaultValue) {
        return deviceExtra != null ? deviceExtra : defaultValue;
    }

    public static String getStoredString(String defaultValue) {
        String key = CoreInfo.getAppKey();
        return key != null ? key : defaultValue;
    }

    public static String getMacHash() {
        return macHash;
    }

    public static DeviceSnapshot getDeviceSnapshot() {
        return snapshot;
    }

    public static long getAlarmInterval() {
        return ALARM_INTERVAL;
    }

    // Local time corrected by the last server time seen at login.
    public static long getTimestamp() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public static long current() {
        return getTimestamp();
    }

    public static void setServerTime(long serverTime) {
        serverTimeOffset = serverTime - System.currentTimeMillis();
        loggedIn = true;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void resetLogin() {
        loggedIn = false;
    }

    public static void clearRegistration() {
        loggedIn = false;
        CoreInfo.saveRegistration(0L, null, null, null);
    }

    public static long nextRid() {
        return rid.incrementAndGet();
    }

    public static void saveRegisterCode(int code) {
        registerCode = code;
    }

    public static synchronized void saveServer(String host, int port) {
        lastHost = host;
        lastPort = port;
    }

    public static String getLastHost() {
        return lastHost;
    }

    public static int getLastPort() {
        return lastPort;
    }

    public static String getDefaultHost() {
        return defaultHost;
    }

    public static int getDefaultPort() {
        return defaultPort;
    }

    // Records the network type; true when it differs from the one seen last.
    public static synchronized boolean isNetworkChanged(int type) {
        boolean changed = type != networkType;
        networkType = type;
        return changed;
    }

    public static boolean isSisExpired() {
        return sisUpdatedAt == 0 || System.currentTimeMillis() - sisUpdatedAt > SIS_LIFETIME;
    }

    public static void markSisUpdated() {
        sisUpdatedAt = System.currentTimeMillis();
    }

    public static String getCachedSisResponse() {
        return cachedSisResponse;
    }
}
