// Stand-in for the JCore SDK (cn.jiguang.core.data): the core's registration and session state, in memory.
package cn.jiguang.core.data;

import android.text.TextUtils;

import cn.jiguang.core.model.ConnectionState;

import java.util.HashMap;

public class CoreInfo {
    private static String appKey;
    private static String storedId;
    private static long uid;
    private static String credential;
    private static String registrationId;
    private static String deviceId;
    private static int sid;
    private static String reportUrl;
    private static boolean receiverCheckSkipped;
    private static ConnectionState connectionState = ConnectionState.DISCONNECTED;
    private static final HashMap<String, Object> values = new HashMap<String, Object>();

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getConfigKey() {
        return appKey;
    }

    public static void setStoredId(String id) {
        storedId = id;
    }

    public static String getStoredId() {
        return storedId;
    }

    public static void clearStoredId() {
        storedId = null;
    }

    public static boolean isReceiverCheckSkipped() {
        return receiverCheckSkipped;
    }

    public static synchronized void saveRegistration(long juid, String cred, String regId, String devId) {
        uid = juid;
        credential = cred;
        registrationId = regId;
        deviceId = devId;
    }

    public static long getUid() {
        return uid;
    }

    public static String getCredential() {
        return credential;
    }

    public static String getSecret() {
        return credential;
    }

    public static long getTokenSeed() {
        return uid;
    }

    public static void setSid(int s) {
        sid = s;
    }

    public static ConnectionState getConnectionState() {
        return connectionState;
    }

    public static void setConnectionState(ConnectionState state) {
        connectionState = state;
    }

    public static String getReportUrl() {
        return reportUrl;
    }

    public static boolean canReport() {
        return uid != 0;
    }

    public static boolean isReady() {
        return uid != 0 && !TextUtils.isEmpty(appKey);
    }

    public static synchronized void put(String key, Object value) {
        values.put(key, value);
    }
}
