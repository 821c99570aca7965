package net.torritra.utils;

import android.util.Log;

/**
 * 日志工具：debug 为总开关；第一个参数为 true 的重载不受开关限制。
 */
public class Logger {

    /** 日志总开关（GeApp.initServerConfig 里设置） */
    public static boolean debug = true;
    /** 是否调试包 */
    public static boolean isDebug = false;
    public static boolean DEBUG = false;
    public static boolean TAG = false;

    private static boolean enabled(boolean force) {
        return force || debug;
    }

    public static void log(String tag, String msg) {
        log(false, tag, msg);
    }

    public static void log(boolean force, String tag, String msg) {
        if (enabled(force)) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        d(false, tag, msg);
    }

    public static void d(boolean force, String tag, String msg) {
        if (enabled(force)) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        debug(false, tag, msg);
    }

    public static void debug(boolean force, String tag, String msg) {
        if (enabled(force)) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void verbose(String tag, String msg) {
        if (enabled(false)) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        info(false, tag, msg);
    }

    public static void info(boolean force, String tag, String msg) {
        if (enabled(force)) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        e(false, tag, msg);
    }

    public static void e(boolean force, String tag, String msg) {
        if (enabled(force)) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        error(false, tag, msg);
    }

    public static void error(boolean force, String tag, String msg) {
        if (enabled(force)) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
