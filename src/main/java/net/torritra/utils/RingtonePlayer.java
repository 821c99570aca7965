package net.torritra.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

/**
 * 新消息提示音。ensureRingtoneFile() 取到系统默认提示音，playRingtone 播放它。
 */
public class RingtonePlayer {

    public static final int TYPE_NOTIFICATION = 1;

    private static RingtonePlayer instance;

    private final Context context;
    private Uri ringtoneUri;
    private Ringtone ringtone;

    private RingtonePlayer(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized RingtonePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new RingtonePlayer(context);
        }
        return instance;
    }

    /** 准备提示音（系统默认通知音） */
    public Uri ensureRingtoneFile() {
        if (ringtoneUri == null) {
            ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        return ringtoneUri;
    }

    /**
     * @param type         1 通知音，其他为铃声
     * @param vibrateMillis 大于 0 时同时震动这么久
     */
    public void playRingtone(int type, int vibrateMillis) {
        Uri uri = type == TYPE_NOTIFICATION ? ensureRingtoneFile()
                : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        ringtone = uri == null ? null : RingtoneManager.getRingtone(context, uri);
        if (ringtone != null) {
            ringtone.play();
        }
        if (vibrateMillis > 0) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(vibrateMillis);
            }
        }
    }
}
