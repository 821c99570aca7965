/*
 * Process-wide static configuration: device details, the signed-in user's ids, server addresses
 * and build-environment flags. init must run after the server addresses, buildEnvironment and
 * isProduction are assigned. It copies them once into apiUrl, mainUrl, serviceUrl, buildType and
 * the derived flags, so later changes to the sources are not reflected. setUserInfo and
 * clearUserInfo keep the user id fields in step with their string and duplicate forms.
 */
package net.torritra.wisdomtree.net.config;

import android.content.Context;
import android.telephony.TelephonyManager;

import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 应用配置信息
 */
public class AppConfig {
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
    /**
     * Set together with uid by setUserInfo; uid is its decimal string form.
     */
    public static int userId;
    /**
     * 用户信息
     */
    public static int childId;
    public static int classId;
    public static int schoolId;

    /**
     * 服务器地址，由 GeApp.initServerConfig 设置；ApiUrls 由它们拼出。
     */
    public static String serverUrl;
    public static String javaServerUrl;
    public static String financeServerUrl;
    public static String settingCenterUrl;
    public static String syncServerUrl = "http://sync.example:8022/";    // 联通沃商店订单同步
    /**
     * 会插入环境前缀（environment）的服务器地址，init 时取自上面的地址。
     */
    public static String apiUrl;
    public static String mainUrl;
    public static String serviceUrl;
    /**
     * 环境前缀，如 "betaa--"；空串为正式环境。
     */
    public static String environment = "";
    /**
     * init copies this into both buildType and BUILD_TYPE.
     */
    public static String buildEnvironment;
    public static String buildType;
    public static String BUILD_TYPE;
    /**
     * Source for isRelease, isTestEnv and isDebug, which init derives: false gives isRelease false
     * and the other two true.
     */
    public static boolean isProduction = true;
    public static boolean isRelease = true;
    public static boolean isTestEnv = false;
    public static boolean isDebug = false;
    public static boolean remoteLogEnabled;
    /**
     * 为 true 时 HttpRequester 把请求记入 LogUtils.logList。
     */
    public static boolean logEnabled;
    public static String LOG_BASE_URL = "https://log.service.example/";
    public static String ERROR_URL = "log.service.example";

    public static String uuid;          // 设备唯一标识
    public static String operator;      // 运营商
    public static String opr;
    public static String uid;           // 当前用户 id
    /**
     * Equal to childId after setUserInfo or clearUserInfo.
     */
    public static int currentChildId;

    /**
     * 加载系统信息
     */
    public static void loadDeviceInfo(Context context) {
        // init also calls this, so calling init alone covers it at startup.
        versionCode = ScreenUtils.getVersionCode(context);
        versionName = ScreenUtils.getVersionName(context);
        imei = ScreenUtils.getImei(context);
        deviceModel = ScreenUtils.getDeviceModel(context);
        osVersion = ScreenUtils.getOsVersion(context);
    }

    /**
     * 启动时初始化：设备信息和由服务器地址、环境派生的值
     */
    public static void init(Context context) {
        loadDeviceInfo(context);
        uuid = ScreenUtils.getUuid(context);
        mac = ScreenUtils.getMacAddress(context);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a TelephonyManager, operator becomes an empty string; opr mirrors it.
        operator = tm == null ? "" : tm.getNetworkOperatorName();
        opr = operator;
        apiUrl = serverUrl;
        mainUrl = javaServerUrl;
        serviceUrl = settingCenterUrl;
        buildType = buildEnvironment;
        BUILD_TYPE = buildEnvironment;
        isRelease = isProduction;
        isTestEnv = !isProduction;
        isDebug = !isProduction;
    }

    /**
     * 设置用户信息
     */
    public static void setUserInfo(UserInfo userInfo) {
        // userInfo must be non-null. Each id is copied, so user_id 42 sets userId to 42 and uid to
        // "42".
        childId = userInfo.child_id;
        classId = userInfo.class_id;
        schoolId = userInfo.school_id;
        userId = userInfo.user_id;
        uid = String.valueOf(userInfo.user_id);
        currentChildId = userInfo.child_id;
    }

    /**
     * 重置用户信息
     */
    public static void clearUserInfo() {
        // Resets only the user fields; token, device info and server addresses are kept.
        childId = 0;
        classId = 0;
        schoolId = 0;
        userId = 0;
        uid = null;
        currentChildId = 0;
    }

    /**
     * Resets only the user fields, exactly as clearUserInfo does.
     */
    public static void clear() {
        clearUserInfo();
    }

}
