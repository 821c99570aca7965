package net.torritra.wisdomtree.net.config;

import android.content.Context;

import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 应用配置信息
 */
public class AppConfig {
    /**
     * Plain mutable statics. Any code can change them while the app runs, so read them where they
     * are used.
     */
    public static boolean debugMode = true;
    public static boolean useTestServer = false;
    public static int port = 18080;                // 端口号
    public static String appSecret;            // app秘钥
    /**
     * 设备信息
     */
    public static String androidId;
    public static String deviceModel;    // 设备型号
    public static String mac;
    public static String imei;
    public static String osVersion;        // android版本
    public static int versionCode;        // 应用版本号
    public static String versionName;
    public static String token;
    public static String appKey;
    public static String sign;
    public static int userId;
    /**
     * 用户信息
     */
    public static int childId;
    public static int classId;
    public static int schoolId;

    /**
     * 加载系统信息
     */
    public static void loadDeviceInfo(Context context) {
        // Sets only version, imei, model and OS fields. androidId, mac, token, appKey and sign are
        // left as they were.
        versionCode = ScreenUtils.getVersionCode(context);
        versionName = ScreenUtils.getVersionName(context);
        imei = ScreenUtils.getImei(context);
        deviceModel = ScreenUtils.getDeviceModel(context);
        osVersion = ScreenUtils.getOsVersion(context);
    }

    /**
     * 设置用户信息
     */
    public static void setUserInfo(UserInfo userInfo) {
        // A null userInfo throws NullPointerException before any id changes.
        childId = userInfo.child_id;
        classId = userInfo.class_id;
        schoolId = userInfo.school_id;
        userId = userInfo.user_id;
    }

    /**
     * 重置用户信息
     */
    public static void clearUserInfo() {
        // Zero means "no user" for all four ids. token, sign and appKey are kept.
        childId = 0;
        classId = 0;
        schoolId = 0;
        userId = 0;
    }

}
