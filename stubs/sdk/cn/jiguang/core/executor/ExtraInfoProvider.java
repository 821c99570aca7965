// Stand-in for the JCore SDK (cn.jiguang.core.executor): platform, version and device fields sent at registration and in reports.
package cn.jiguang.core.executor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraInfoProvider {
    private static final ExtraInfoProvider instance = new ExtraInfoProvider();

    public static ExtraInfoProvider getInstance() {
        return instance;
    }

    public String getPlatform() {
        return "a";
    }

    public String getApkVersion() {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    public String getClientInfo() {
        return Build.VERSION.SDK_INT + "," + Build.MODEL;
    }

    public String getDeviceInfo() {
        return Build.MANUFACTURER + "," + Build.BRAND + "," + Build.DEVICE;
    }

    // 0 offline, 1 wifi, 2 mobile, 3 other.
    public byte getNetworkFlag(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
            return (byte) (info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3);
        } catch (Exception e) {
            return 0;
        }
    }

    public void appendInfo(JSONObject json) throws JSONException {
        json.put("platform", getPlatform());
        json.put("os_version", getApkVersion());
        json.put("device", getDeviceInfo());
    }
}
