// Stand-in for Qiniu PLDroid MediaStreaming (com.qiniu.pili.droid.streaming): library setup.
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class StreamingEnv {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
