// Stand-in for Tencent Bugly (com.tencent.bugly.crashreport.CrashReport): records the app id, user id and the caught
// exceptions the app posts, in memory and in the log; nothing is uploaded.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static String appId;
    private static String userId;
    private static final List<Throwable> caught = new ArrayList<Throwable>();

    public static void initCrashReport(Context context, String id, boolean debug) {
        appId = id;
        Log.i(TAG, "init " + id + " debug=" + debug);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void postCatchedException(Throwable t) {
        synchronized (caught) {
            caught.add(t);
        }
        Log.w(TAG, "caught exception, app " + appId + ", user " + userId, t);
    }
}
