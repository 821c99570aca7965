// Stand-in for the LeTV/LeCloud player SDK (com.letv.proxy.LeCloudProxy): starts LeCloud's local streaming proxy; there is none here, it only records the call.
package com.letv.proxy;

import android.content.Context;

public class LeCloudProxy {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }
}
