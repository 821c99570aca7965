// Stand-in for the JCore SDK (cn.jiguang.core.service): turns the push service component of the app on or off.
package cn.jiguang.core.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.jpush.android.service.PushService;

public class PushServiceHelper {
    public static void setup(Context context, boolean enable) {
        try {
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, PushService.class),
                    enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            // component not declared
        }
    }
}
