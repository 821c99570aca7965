// Stand-in for the JCore SDK (cn.jiguang.api.JCoreInterface): app key, debug switch and request ids, written from the in-tree callers.
package cn.jiguang.api;

import cn.jiguang.core.data.CoreInfo;
import cn.jiguang.core.data.Timestamps;

public class JCoreInterface {
    private static boolean debugMode;

    public static String getAppKey() {
        return CoreInfo.getAppKey();
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean getDebugMode() {
        return debugMode;
    }

    public static long getNextRid() {
        return Timestamps.nextRid();
    }
}
