// Stand-in for the JPush SDK's receiver (cn.jpush.android.service.PushReceiver): a tapped notification is passed on to
// the app's receiver as NOTIFICATION_OPENED.
package cn.jpush.android.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

public class PushReceiver extends BroadcastReceiver {
    static final String ACTION_OPEN = "cn.jpush.android.intent.NOTIFICATION_OPENED_PROXY";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_OPEN.equals(intent.getAction()) && intent.getExtras() != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(intent.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0));
            broadcastToApp(context, JPushInterface.ACTION_NOTIFICATION_OPENED, intent.getExtras());
        }
    }

    static void broadcastToApp(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
