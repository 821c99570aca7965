// Stand-in for the JPush SDK's push service (cn.jpush.android.service.PushService). No push server here: a notification
// is handed in through deliverNotification, shown, and broadcast to the app's receiver as NOTIFICATION_RECEIVED.
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayDeque;

public class PushService extends Service {
    private static final ArrayDeque<Integer> shown = new ArrayDeque<Integer>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    public static void deliverNotification(Context context, String msgId, String alert, String extrasJson) {
        int notificationId = msgId.hashCode() & 0x7fffffff;
        Bundle extras = new Bundle();
        extras.putString(JPushInterface.EXTRA_MSG_ID, msgId);
        extras.putString(JPushInterface.EXTRA_ALERT, alert);
        extras.putString(JPushInterface.EXTRA_EXTRA, extrasJson);
        extras.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, notificationId);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = new Intent(context, PushReceiver.class).setAction(PushReceiver.ACTION_OPEN).putExtras(extras);
        PendingIntent pi = PendingIntent.getBroadcast(context, notificationId, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel("jpush", "push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "jpush");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(alert).setAutoCancel(true).setContentIntent(pi);
        nm.notify(notificationId, builder.build());
        synchronized (shown) {
            shown.remove(notificationId);
            shown.addLast(notificationId);
            while (shown.size() > JPushInterface.getLatestNotificationNumber()) {
                nm.cancel(shown.removeFirst());
            }
        }
        PushReceiver.broadcastToApp(context, JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras);
    }
}
