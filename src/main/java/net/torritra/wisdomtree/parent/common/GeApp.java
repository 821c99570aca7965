/*
 * Application class that prepares the process before any screen runs. When the base context is
 * attached, it installs multidex, sets up the Sophix patch manager and creates the preferences
 * cache. In onCreate it fetches any new patch, records itself as the singleton and wires
 * navigation, server addresses and the login screen. It then runs the base setup and starts a
 * background refresh of the stored server list. It also hands out a lazily built Volley request
 * queue and one PreferenceHelper per preferences file name.
 */
package net.torritra.wisdomtree.parent.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.android.volley.net.ServerConfigStore;
import com.android.volley.net.SocketVolley;
import com.android.volley.RequestQueue;
import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torritra.wisdomtree_pay.WXPayEntryBaseActivity;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

import net.torritra.utils.Logger;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.ChoiceEnvironmentAct;
import net.torritra.wisdomtree.core.utils.ActionDispatcher;
import net.torritra.wisdomtree.core.utils.SessionManager;
import net.torritra.wisdomtree.net.bean.LogUtils;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.config.AppConfig;
import net.torritra.wisdomtree.parent.common.mvp.util.PreferenceHelper;
import net.torritra.wisdomtree.parent.common.navigation.PageNavigator;
import net.torritra.wisdomtree.parent.login.GeLoginActV7;

public class GeApp extends App {
    public static String channelName = "WoStore";
    private RequestQueue requestQueue;
    private ArrayMap<String, PreferenceHelper> sharedPrefsCache;
    /**
     * Set in onCreate, so getInstance returns null before that.
     */
    private static GeApp instance2;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Multidex goes first so the steps after it can load classes from secondary dex files. The
        // map is created here, so getSharedPrefsHelper works even before onCreate.
        MultiDex.install(this);
        initSophix();
        sharedPrefsCache = new ArrayMap<>();
    }

    @Override
    public int resolveCacheSize() {
        return 1;
    }

    @Override
    public void onCreate() {
        // Uses the settings given to the patch manager in initSophix during attachBaseContext.
        SophixManager.getInstance().queryAndLoadNewPatch();

        instance2 = this;
        ActionDispatcher.getInstance().setNavigator(new PageNavigator());
        // These are set before super.onCreate(), so they are already in place while the base
        // class's onCreate runs.
        initServerConfig();
        SessionManager.getInstance().setLoginClass(GeLoginActV7.class);

        super.onCreate();
        // 后台刷新服务器地址列表
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, against the same server_config file whose current
                // server initServerConfig may have set from the wisdomtree.watch property.
                ServerConfigStore serverConfigStore = new ServerConfigStore(getFilesDir() + "/server_config");
                serverConfigStore.refresh();
            }
        }).start();
    }

    public static GeApp getInstance() {
        return instance2;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = SocketVolley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public PreferenceHelper getSharedPrefsHelper(String sharedPrefsName) {
        // One helper per preferences name: a repeated name returns the cached helper, and a new
        // name opens that file in private mode and caches it.
        PreferenceHelper sharedHelper = sharedPrefsCache.get(sharedPrefsName);
        if (sharedHelper == null) {
            sharedHelper = new PreferenceHelper(getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE));
            sharedPrefsCache.put(sharedPrefsName, sharedHelper);
        }
        return sharedHelper;
    }

    // 初始化服务器地址
    public void initServerConfig() {
        // LOG 环境(true为日志的开，false为日志的关)
        Logger.debug = false;

        AppConfig.serverUrl = "https://api.service.example/";
        AppConfig.javaServerUrl = "https://javaport.service.example/";
        //支付服务：正式地址
        AppConfig.financeServerUrl = "https://javaport.service.example/financeapi/";
        //配置中心正式地址
        AppConfig.settingCenterUrl = "https://settingcenter.service.example/";
        // 系统属性 wisdomtree.server 指向后端替身（测试用），未设置时用上面的地址
        String server = System.getProperty("wisdomtree.server");
        // Each suffix is appended directly to the property, so the value should end in a
        // separator. For a value S, serverUrl becomes S + "api/", and the error address reuses the
        // log address.
        if (!TextUtils.isEmpty(server)) {
            AppConfig.serverUrl = server + "api/";
            AppConfig.javaServerUrl = server + "java/";
            AppConfig.financeServerUrl = server + "finance/";
            AppConfig.settingCenterUrl = server + "setting/";
            AppConfig.syncServerUrl = server + "sync/";
            AppConfig.LOG_BASE_URL = server + "log/";
            AppConfig.ERROR_URL = AppConfig.LOG_BASE_URL;
        }
        // 系统属性 wisdomtree.watch（"主机:端口"）指向手表后台替身，设为 files/server_config 的当前服务器
        String watchServer = System.getProperty("wisdomtree.watch");
        if (!TextUtils.isEmpty(watchServer)) {
            new ServerConfigStore(getFilesDir() + "/server_config").setCurrent(watchServer);
        }
        AppConfig.buildEnvironment = "release";
        ShareHelper.appKey = "YOUR_SHARE_APP_KEY";
        //微信支付appid
        WXPayEntryBaseActivity.appId = "YOUR_WECHAT_APP_ID";

        AppConfig.remoteLogEnabled = false;

        // 未保存环境时，正式环境用空前缀，否则用测试前缀
        AppConfig.isProduction = true;
        // A saved now_environment wins. Otherwise, with isProduction set true just above, the
        // empty prefix is used. In every branch ChoiceEnvironmentAct.currentEnvironment ends up
        // equal to AppConfig.environment.
        AppConfig.environment = CacheUtils.getString(this, "now_environment");
        if (TextUtils.isEmpty(AppConfig.environment)) {
            if (AppConfig.isProduction) {
                AppConfig.environment = "";
                ChoiceEnvironmentAct.currentEnvironment = "";
            } else {
                AppConfig.environment = "betaa--";
                ChoiceEnvironmentAct.currentEnvironment = "betaa--";
            }

        } else {
            ChoiceEnvironmentAct.currentEnvironment = AppConfig.environment;

        }

        if (AppConfig.remoteLogEnabled) {
            new LogUtils();
        }
    }

    /**
     * The patch version is the text after the last underscore of versionName, so "app_2.1.0" gives
     * "2.1.0". A name without an underscore is kept whole, because lastIndexOf gives -1. An empty
     * name or suffix returns without initializing, but a failed package lookup still initializes
     * with an empty version.
     */
    public void initSophix() {
        String appVersion = "";
        try {
            appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            if (TextUtils.isEmpty(appVersion)) {
                return;
            }
            appVersion = appVersion.substring(appVersion.lastIndexOf("_") + 1, appVersion.length());
            if (TextUtils.isEmpty(appVersion)) {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SophixManager.getInstance().setContext(this)
                .setAppVersion(appVersion)
                .setAesKey(null)
                .setEnableDebug(true)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                        // 补丁加载回调
                    }
                }).initialize();
    }
}
