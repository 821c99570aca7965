package com.torritra.torvetia.huanxin.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.torritra.torvetia.huanxin.bean.IMMsg;

import java.util.HashSet;
import java.util.Set;

/**
 * 应用在后台时收到新消息的通知栏提醒。文字、标题、图标和点击后打开的页面由 NotificationProvider 提供。
 */
public class HuanXinNotifier {

    public interface NotificationProvider {
        /** 单条消息的通知文字 */
        String getDisplayedText(IMMsg message);

        /** 多条消息时的汇总文字 */
        String getLatestText(IMMsg message, int fromUsersNum, int messageNum);

        String getTitle(IMMsg message);

        /** 0 表示用应用图标 */
        int getSmallIcon(IMMsg message);

        Intent getLaunchIntent(IMMsg message);
    }

    private static final int NOTIFY_ID = 341;
    private static final String CHANNEL_ID = "im_message";

    private final Context context;
    private final NotificationManager manager;
    private NotificationProvider provider;
    private int messageCount;
    private final Set<String> fromUsers = new HashSet<String>();

    public HuanXinNotifier(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setNotificationInfoProvider(NotificationProvider provider) {
        this.provider = provider;
    }

    /** 清掉通知和计数（进入聊天页时） */
    public synchronized void reset() {
        messageCount = 0;
        fromUsers.clear();
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }
    }

    /** 发出一条新消息的通知 */
    public synchronized void onNewMsg(IMMsg message, boolean sound, boolean vibrate) {
        if (manager == null) {
            return;
        }
        messageCount++;
        fromUsers.add(message.getFrom());
        String title = provider == null ? context.getApplicationInfo().loadLabel(context.getPackageManager()).toString()
                : provider.getTitle(message);
        String text;
        if (provider == null) {
            text = messageCount + "条新消息";
        } else if (messageCount == 1) {
            text = provider.getDisplayedText(message);
        } else {
            text = provider.getLatestText(message, fromUsers.size(), messageCount);
        }
        int icon = provider == null ? 0 : provider.getSmallIcon(message);
        if (icon == 0) {
            icon = context.getApplicationInfo().icon;
        }
        Intent intent = provider == null ? null : provider.getLaunchIntent(message);
        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        String channelId = CHANNEL_ID + (sound ? "" : "_silent") + (vibrate ? "_vibrate" : "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "消息",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (!sound) {
                channel.setSound(null, null);
            }
            channel.enableVibration(vibrate);
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        int defaults = 0;
        if (sound) {
            defaults |= android.app.Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= android.app.Notification.DEFAULT_VIBRATE;
        }
        builder.setDefaults(defaults);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFY_ID, builder.build());
    }
}
