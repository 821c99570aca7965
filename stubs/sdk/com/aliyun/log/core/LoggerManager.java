// Stand-in for the Aliyun short-video SDK (com.aliyun.log.core.LoggerManager): the loggers by name.
package com.aliyun.log.core;

import android.content.Context;

import java.util.HashMap;

public class LoggerManager {
    private static final HashMap<String, AliyunLogger> loggers = new HashMap<String, AliyunLogger>();

    public static synchronized AliyunLogger createLogger(Context context, String name) {
        AliyunLogger l = loggers.get(name);
        if (l == null) {
            l = new AliyunLogger(name);
            loggers.put(name, l);
        }
        return l;
    }

    public static synchronized AliyunLogger getLogger(String name) {
        return loggers.get(name);
    }
}
