// Stand-in for the JCore SDK (cn.jiguang.sdk.executor): the device's brand and model for session reports.
package cn.jiguang.sdk.executor;

import android.os.Build;

public class DeviceInfo {
    public static String read() {
        return Build.BRAND + "" + Build.MODEL;
    }
}
