/*
 * Reports the device's connectivity from the Android ConnectivityManager and runs background tasks
 * on one shared, lazily created thread pool. Each query asks for the active network afresh and
 * turns any exception into a negative answer, noneNet or false, so callers never see a failure.
 */
package net.torritra.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkUtils {

    public enum NetworkType {
        wifi, CMNET, CMWAP, noneNet
    }

    /**
     * 获取当前网络类型 [wifi、CMNET、CMWAP、noneNet]
     *
     **/

    public static NetworkType getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                return NetworkType.noneNet;
            }

            int netType = info.getType();
            if (netType == ConnectivityManager.TYPE_MOBILE) {
                // Mobile connections are split by their extra info: only a value equal to cmnet in
                // any letter case gives CMNET; null or anything else gives CMWAP.
                return ((info.getExtraInfo() != null && info.getExtraInfo()
                        .toLowerCase().equals("cmnet")) ? NetworkType.CMNET : NetworkType.CMWAP);
            } else if (netType == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.wifi;
            }
        } catch (Exception e) {
        }

        // Also reached for transports other than mobile and wifi, such as ethernet.
        return NetworkType.noneNet;
    }


    private static ExecutorService executor;

    /** 当前是否有已连接的网络 */
    public static boolean isConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isAvailable();
        } catch (Exception e) {
            return false;
        }
    }

    /** 在网络线程池里执行（socket 请求等） */
    public static synchronized void execute(Runnable task) {
        // Synchronized, so concurrent first calls still create just one pool; a cached pool adds
        // threads without bound, and nothing here shuts it down.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(task);
    }
}
