/*
 * Initializes the LeCloud player SDK at most once per process, and only when running in the app's
 * main process. initPlayerSdk claims a one-shot AtomicBoolean, looks up the current process name
 * by pid, and runs the SDK setup only when that name equals the package name.
 */
package com.torvetia.process;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.lecloud.config.LeCloudPlayerConfig;
import com.letv.proxy.LeCloudProxy;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppSetup {

    private static AtomicBoolean initialized = new AtomicBoolean(false);

    // 获取进程号对应的进程名
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        // getRunningAppProcesses may return null. That case and an unmatched pid both give null,
        // which never equals a package name.
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public static int initPlayerSdk(Application application) {
        if (application != null) {
            synchronized (AppSetup.class) {
                // compareAndSet makes this a one-shot claim. Later calls return 0 even while the
                // first call is still running.
                if (!initialized.compareAndSet(false, true)) {
                    return 0;
                }
            }
            // 获取当前进程名
            String processName = getProcessName(application, android.os.Process.myPid());
            // 如果是主进程，初始化SDK
            if (application.getApplicationInfo().packageName.equals(processName)) {
                LeCloudProxy.init(application.getApplicationContext());
                // 初始化播放器的一些配置, 关闭开发者模式
                LeCloudPlayerConfig.getInstance().setDeveloperMode(false).setIsApp();
            }

            // Returns 3 after the first call with an application, whether or not this is the main
            // process. A return of 0 means a null application or an earlier call already ran.
            return 3;
        }
        return 0;
    }
}
