package net.torritra.utils.media.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 录像设置的本地存储（SharedPreferences "video_recorder"）。
 */
public class RecorderPrefs {

    private final SharedPreferences prefs;

    public RecorderPrefs(Context context) {
        prefs = context.getSharedPreferences("video_recorder", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
