package net.torritra.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 其他已安装应用（插件）的版本；未安装时版本号为 0、版本名为空串。
 */
public class VersionUtils {

    private static PackageInfo info(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context, String packageName) {
        PackageInfo pi = info(context, packageName);
        return pi == null ? 0 : pi.versionCode;
    }

    public static String getVersionName(Context context, String packageName) {
        PackageInfo pi = info(context, packageName);
        return pi == null || pi.versionName == null ? "" : pi.versionName;
    }
}
