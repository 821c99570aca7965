package net.torritra.apkpatch.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 已安装应用的信息：是否安装、ApplicationInfo、安装包（apk）路径。
 */
public class ApkUtils {

    public static boolean isInstalled(Context context, String packageName) {
        return getAppInfo(context, packageName) != null;
    }

    /** 未安装返回 null */
    public static ApplicationInfo getAppInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 已安装应用的 apk 文件路径，未安装返回 null */
    public static String getSourceApkPath(Context context, String packageName) {
        ApplicationInfo info = getAppInfo(context, packageName);
        return info == null ? null : info.sourceDir;
    }
}
