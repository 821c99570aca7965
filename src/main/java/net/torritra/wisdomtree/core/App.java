/*
 * Application base class that sets up the app's shared services when the process starts and keeps
 * process-wide state in static fields. onCreate first stores the subclass's resolveCacheSize value
 * and the instance. Then, only when a process name can be found, it sets up foreground/background
 * callbacks, broadcast receivers, config, payment, push, crash reporting and streaming inside one
 * catch-all block. After that it sets up video recording, chat, sharing, analytics and the web
 * view core. The static user getters use the stored instance as their context, so they depend on
 * onCreate having run, and going to the background starts a GPS location update whose result is
 * cached with its save time.
 */
package net.torritra.wisdomtree.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.util.Log;

import torvetia.com.pay.PayManager;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torritra.torvetia.huanxin.utils.HuanXinManager;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.unicom.shield.UnicomApplicationWrapper;

import net.torritra.utils.AppForegroundListener;
import net.torritra.utils.AppForegroundUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.media.recorder.VideoRecorder;
import net.torritra.wisdomtree.core.bean.SaveLocationInfo;
import net.torritra.wisdomtree.core.im.ImMessageHandler;
import net.torritra.wisdomtree.core.location.LocationHelper;
import net.torritra.wisdomtree.core.log.ErrorLogManager;
import net.torritra.wisdomtree.core.log.LogDbHelper;
import net.torritra.wisdomtree.core.log.receiver.NetworkConnectChangedReceiver;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.core.utils.RequestErrorHandler;
import net.torritra.wisdomtree.core.utils.ShareTrackListener;
import net.torritra.wisdomtree.core.view.gardennotice.NoticeView;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.cache.CachedConfigReader;
import net.torritra.wisdomtree.net.config.AppConfig;

public abstract class App extends UnicomApplicationWrapper {
    /**
     * Set in onCreate, and static methods such as loadUserInfo pass it as their context, so it is
     * null until onCreate runs.
     */
    private static App instance = null;
    /**
     * Filled lazily by getUserInfo from cached config; loadUserInfo overwrites it, including with
     * null when nothing is stored.
     */
    public static UserInfo currentUser = null;

    public static App getInstance() {
        return instance;
    }

    /**
     * Holds whatever resolveCacheSize returns, and getCacheSize, getClientType and getAppType all
     * return this same value.
     */
    private static int cacheSize = 0;

    /**
     * 1000 × 3600 × 24 = 86,400,000 ms; the product is computed in int arithmetic before widening
     * to long and fits well under Integer.MAX_VALUE.
     */
    public static long oneDayMillis = 1 * 1000 * 3600 * 24;

    // 缓存的定位信息一天内有效
    public static long locationValidTime = oneDayMillis;

    /**
     * Subclasses supply this value; it is called at the very start of onCreate, before instance is
     * assigned, so it cannot rely on getInstance.
     */
    public abstract int resolveCacheSize();

    /**
     * Replaced by a new helper each time startLocationUpdates runs with GPS enabled.
     */
    private LocationHelper locationHelper;

    @Override
    public void onCreate() {
        super.onCreate();

        cacheSize = resolveCacheSize();

        // Assigned before the process-name check, so getInstance works even when the rest of setup
        // is skipped.
        instance = this;

        // Resolves the process name for this pid; when it is null or empty the method returns here
        // and none of the later services are set up.
        String packageName = AppForegroundUtils.getProcessName(this, android.os.Process.myPid());
        if (packageName == null || packageName.equals(""))
            return;

        // A Throwable from any step in this block skips only the remaining steps of the block;
        // video recording, chat, sharing, analytics and the web view below still run.
        try {
            AppForegroundUtils.getInstance().register(this, new AppForegroundListener() {
                @Override
                public void onForeground() {
                    //应用切回到前台
                    NoticeView.needRefresh = true;
                    PublishUtils.getInstance().resumePublish(instance);
                }

                @Override
                public void onBackground() {
                    //应用切到后台
                    startLocationUpdates();
                }
            });

            // Installed early so that requests made during the rest of startup already go through
            // this handler.
            HttpRequester.getInstance().setErrorHandler(new RequestErrorHandler());

            ErrorLogManager.init(new LogDbHelper(this));
            registerNetworkReceiver();

            //注册广播接收者
            registerPublishFailReceiver();

            // AppConfig is initialised here, ahead of getUserInfo further down, which can call
            // AppConfig.setUserInfo.
            AppConfig.init(this);
            // In debug builds PayManager gets the package name of the R class, and otherwise an
            // empty string.
            if (Logger.isDebug) {
                PayManager.getInstance().init(CachedConfigReader.readConfig(this), ScreenUtils.getScreenInfo(this), R.class.getPackage()
                        .getName());
            } else {
                PayManager.getInstance().init(CachedConfigReader.readConfig(this), ScreenUtils.getScreenInfo(this), "");
            }
            // Has its own catch so that a failing image loader does not abort the push, crash
            // reporting and streaming setup that follow.
            try {
                ImageLoaderHelper.initImageLoader(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 如果AsyncTask.class找不到的话,就会抛出ClassNotFoundException异常,捕获异常不抛出
            try {
                // Class.forName loads and initialises the class at this point of onCreate.
                Class.forName("android.os.AsyncTask");
            } catch (ClassNotFoundException ignored) {
            }

            initPush();
            initCrashReport();

            StreamingEnv.init(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Receives the value that resolveCacheSize returned at the start of onCreate.
        VideoRecorder.init(this, cacheSize);

        initIm();

        ShareHelper.getDefaultInstance().init(this);
        ShareHelper.getDefaultInstance().setShareCallback(new ShareTrackListener());

        SCHelperUtil.getInstance().sharedInstance(this);
        SCHelperUtil.getInstance().registerSuperProperties(this);
        SCHelperUtil.getInstance().enableAutoTrack(this);
        // getUserInfo reads the cached user on first call, and the analytics profile is set only
        // when a user was found.
        UserInfo userInfo = App.getUserInfo();
        if (userInfo != null) {
            SCHelperUtil.getInstance().profileSet(this, userInfo);
        }

        initWebView();
    }

    /**
     * Any Throwable from the chat SDK init or the listener registration is printed and swallowed,
     * so a chat setup failure does not stop onCreate.
     */
    public void initIm() {
        try {
            HuanXinManager.getInstance().init(this, getCacheSize());
            //初始化聊天功能
            ImMessageHandler.registerMessageListener(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static int getCacheSize() {
        return cacheSize;
    }

    // 客户端类型：1 家长 2 老师 3 园长
    public static int getClientType() {
        // Returns the same cacheSize value as getCacheSize, taken from resolveCacheSize.
        return cacheSize;
    }

    public static int getAppType() {
        return cacheSize;
    }

    /**
     * Both this and getLoginUser delegate to getUserInfo and share its lazy loading.
     */
    public static UserInfo getCurrentUser() {
        return getUserInfo();
    }

    public static UserInfo getLoginUser() {
        return getUserInfo();
    }

    /**
     * Reads from storage only while currentUser is null; if nothing is stored, every call retries
     * the read and returns null.
     */
    public static UserInfo getUserInfo() {
        if (currentUser == null) {
            loadUserInfo();
        }
        return currentUser;
    }

    /**
     * Re-reads from storage on every call, replacing currentUser even with null; a found user is
     * also pushed into AppConfig.
     */
    public static UserInfo loadUserInfo() {
        currentUser = CachedConfigReader.readUserInfo(instance);
        if (currentUser != null) {
            AppConfig.setUserInfo(currentUser);
        }
        return currentUser;
    }

    /**
     * Reads a separately saved user record on each call without touching currentUser.
     */
    public static UserInfo getSavedUserInfo() {
        return CachedConfigReader.readSavedUserInfo(instance);
    }

    private void initCrashReport() {
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", Logger.isDebug);
    }

    /**
     * 注册网络广播
     */
    public void registerNetworkReceiver() {
        // Each call registers a new NetworkConnectChangedReceiver for connectivity changes, so
        // calling it twice leaves two receivers.
        IntentFilter mNetworkIntentFilter = new IntentFilter();
        mNetworkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastReceiver networkChangedReceiver = new NetworkConnectChangedReceiver();
        registerReceiver(networkChangedReceiver, mNetworkIntentFilter);
    }

    /**
     * 注册动态广播监听点击事件
     */
    public void registerPublishFailReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The action is built from the package name, e.g. package net.torritra.wisdomtree gives
        // net.torritra.wisdomtree.publish.fail.action, and only broadcasts with that exact action
        // reach the receiver.
        intentFilter.addAction(getPackageName() + ".publish.fail.action");
        BroadcastReceiver receiver = new PublishUtils.NotificationClickReceiver();
        registerReceiver(receiver, intentFilter);
    }

    /**
     * 开始定位
     */
    public void startLocationUpdates() {
        // Nothing happens when the GPS provider is off or cannot be queried.
        if (isGpsEnabled()) {
            locationHelper = new LocationHelper(this, new LocationHelper.LocationCallback() {
                @Override
                public void onLocation(AMapLocation aMapLocation) {
                    // A fix is cached only when LocationHelper does not flag it as invalid and its
                    // error code is 0; any other fix is dropped.
                    if (!LocationHelper.isInvalid(aMapLocation)) {
                        if (aMapLocation.getErrorCode() == 0) {
                            SaveLocationInfo saveLocationInfo = new SaveLocationInfo();
                            // Coordinates are stored as strings by concatenation, e.g. a longitude
                            // of 116.4 becomes "116.4".
                            saveLocationInfo.lng = "" + aMapLocation.getLongitude();
                            saveLocationInfo.lat = "" + aMapLocation.getLatitude();
                            saveLocationInfo.privince = aMapLocation.getProvince();
                            saveLocationInfo.city = aMapLocation.getCity();
                            saveLocationInfo.area = aMapLocation.getDistrict();
                            // Stored with its save time so that its age can be checked against
                            // locationValidTime, one day.
                            saveLocationInfo.savetime = System.currentTimeMillis();

                            CacheUtils.put(instance, "location_info", saveLocationInfo);
                        }
                    }
                }
            });

            locationHelper.start();
        }
    }

    /**
     * Holds the last result of isGpsEnabled and stays false when the lookup fails.
     */
    private boolean gpsEnabled = false;

    /**
     * // check if enable on the device
     */
    public boolean isGpsEnabled() {
        try {
            // Returns false when the location service is missing or a SecurityException is raised;
            // only the GPS provider is checked.
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {

                gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                return gpsEnabled;
            }
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public String appTag = "";

    /**
     * The X5 callbacks registered here only write log lines, and no state in this class depends on
     * them.
     */
    public void initWebView() {
        /* SDK内核初始化周期回调，包括 下载、安装、加载 */
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
                Log.d("app", " onViewInitFinished is onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回調，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.d("app", " onViewInitFinished is " + arg0);
            }

        });

        /* SDK下载监听，可查看 下载、安装、加载 状态 */
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.d("app", "onDownloadFinish");
            }

            @Override
            public void onInstallFinish(int i) {
                Log.d("app", "onInstallFinish");
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.d("app", "onDownloadProgress:" + i);
            }
        });
    }

    /**
     * JPush setup errors are printed and swallowed, and JPush debug logging follows
     * Logger.isDebug.
     */
    private void initPush() {
        try {
            JPushInterface.setDebugMode(Logger.isDebug);
            JPushInterface.init(this); // 初始化 JPush
            // Keeps at most the 3 most recent notifications shown.
            JPushInterface.setLatestNotificationNumber(this, 3);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
