// Stand-in for the Aliyun short-video SDK (com.aliyun.log.core.Logger): SDK event logs, written to the Android log (nothing is uploaded).
package com.aliyun.log.core;

import android.util.Log;

import java.util.Map;

public class Logger {
    final String name;

    Logger(String name) {
        this.name = name;
    }

    public void pushLog(Map<String, String> args, String level, String product, String module, int event) {
        Log.d("AliYunLog", product + "/" + module + " " + event + " [" + level + "] " + (args != null ? args : "{}"));
    }
}
