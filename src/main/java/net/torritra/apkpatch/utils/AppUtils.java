package net.torritra.apkpatch.utils;

import android.content.Context;

/**
 * 其他应用是否已安装。
 */
public class AppUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        return ApkUtils.isInstalled(context, packageName);
    }
}
