// Stand-in for the JCore SDK (cn.jiguang.core.executor): holds the core's wake lock.
package cn.jiguang.core.executor;

import android.os.PowerManager;

public class WakeLockHolder {
    private static final WakeLockHolder instance = new WakeLockHolder();
    private PowerManager.WakeLock wakeLock;

    public static WakeLockHolder getInstance() {
        return instance;
    }

    public PowerManager.WakeLock getWakeLock() {
        return wakeLock;
    }

    public void setWakeLock(PowerManager.WakeLock lock) {
        wakeLock = lock;
    }
}
