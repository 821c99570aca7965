// Stand-in for the JPush SDK (cn.jpush.android.SdkState): whether the SDK is set up, and the broadcast category (the app package).
package cn.jpush.android;

import android.content.Context;

public class SdkState {
    public static String category;

    public static synchronized boolean init(Context context) {
        if (context == null) {
            return false;
        }
        category = context.getPackageName();
        return true;
    }
}
