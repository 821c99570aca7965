package com.lorvelia.videoplayer.log;

import android.util.Log;

/**
 * 播放器日志，第一个参数为 false 时不输出。
 */
public class Logger {

    public static void log(boolean enable, String tag, String msg) {
        if (enable) {
            Log.d(tag, msg);
        }
    }
}
