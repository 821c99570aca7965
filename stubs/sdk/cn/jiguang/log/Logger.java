// Stand-in for the JCore SDK log (cn.jiguang.log.Logger): levels over android.util.Log, written from the in-tree callers.
package cn.jiguang.log;

import android.util.Log;

public final class Logger {
    private static final String PREFIX = "JIGUANG-";

    private Logger() {
    }

    public static void verbose(String tag, String msg) { Log.v(PREFIX + tag, msg); }
    public static void trace(String tag, String msg) { Log.v(PREFIX + tag, msg); }
    public static void debug(String tag, String msg) { Log.d(PREFIX + tag, msg); }
    public static void debug(String tag, String msg, Throwable t) { Log.d(PREFIX + tag, msg, t); }
    public static void debugAlways(String tag, String msg) { Log.d(PREFIX + tag, msg); }
    public static void debugException(String tag, String msg, Throwable t) { Log.d(PREFIX + tag, msg, t); }
    public static void dd(String tag, String msg) { Log.d(PREFIX + tag, msg); }
    public static void log(String tag, String msg) { Log.d(PREFIX + tag, msg); }
    public static void info(String tag, String msg) { Log.i(PREFIX + tag, msg); }
    public static void info(String tag, String msg, Throwable t) { Log.i(PREFIX + tag, msg, t); }
    public static void infoAlways(String tag, String msg) { Log.i(PREFIX + tag, msg); }
    public static void infoAlways(String tag, String msg, Throwable t) { Log.i(PREFIX + tag, msg, t); }
    public static void infoDetail(String tag, String msg) { Log.i(PREFIX + tag, msg); }
    public static void important(String tag, String msg) { Log.i(PREFIX + tag, msg); }
    public static void notice(String tag, String msg) { Log.i(PREFIX + tag, msg); }
    public static void i(String tag, String msg) { Log.i(PREFIX + tag, msg); }
    public static void v(String tag, String msg) { Log.v(PREFIX + tag, msg); }
    public static void warn(String tag, String msg) { Log.w(PREFIX + tag, msg); }
    public static void warn(String tag, String msg, Throwable t) { Log.w(PREFIX + tag, msg, t); }
    public static void warnAlways(String tag, String msg) { Log.w(PREFIX + tag, msg); }
    public static void warnDetail(String tag, String msg) { Log.w(PREFIX + tag, msg); }
    public static void w(String tag, String msg) { Log.w(PREFIX + tag, msg); }
    public static void ww(String tag, String msg) { Log.w(PREFIX + tag, msg); }
    public static void alert(String tag, String msg) { Log.w(PREFIX + tag, msg); }
    public static void error(String tag, String msg) { Log.e(PREFIX + tag, msg); }
    public static void error(String tag, String msg, Throwable t) { Log.e(PREFIX + tag, msg, t); }
    public static void errorAlways(String tag, String msg) { Log.e(PREFIX + tag, msg); }
    public static void e(String tag, String msg) { Log.e(PREFIX + tag, msg); }
    public static void ee(String tag, String msg) { Log.e(PREFIX + tag, msg); }
}
