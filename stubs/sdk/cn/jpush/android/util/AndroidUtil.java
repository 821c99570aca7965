// Stand-in for the JPush SDK (cn.jpush.android.util): whether the app's manifest declares the push service.
package cn.jpush.android.util;

import android.content.ComponentName;
import android.content.Context;

import cn.jpush.android.service.PushService;

public class AndroidUtil {
    public static boolean isConfigValid(Context context) {
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(context, PushService.class), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
