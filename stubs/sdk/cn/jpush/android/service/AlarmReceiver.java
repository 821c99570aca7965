// Stand-in for the JPush SDK (cn.jpush.android.service.AlarmReceiver): the heartbeat alarm wakes the push service.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            context.startService(new Intent(context, PushService.class));
        } catch (RuntimeException e) {
            // not allowed from the background
        }
    }
}
