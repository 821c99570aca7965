// Stand-in for the LeTV/LeCloud player SDK (com.letv.play.db.DBHelper): saved playback positions, kept in preferences
// ("letv_play_config") by uuid and vuid.
package com.letv.play.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.lecloud.dispatcher.play.entity.Config;

public class DBHelper {
    private static DBHelper instance;
    private final SharedPreferences prefs;

    private DBHelper(Context context) {
        prefs = context.getSharedPreferences("letv_play_config", Context.MODE_PRIVATE);
    }

    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public Config getVideoConfig(String uuid, String vuid) {
        String key = uuid + "/" + vuid;
        if (!prefs.contains(key + ".seek")) {
            return null;
        }
        return new Config(prefs.getLong(key + ".seek", 0), prefs.getString(key + ".defination", "0"));
    }

    public void setVideoConfig(String uuid, String vuid, int seek, String defination) {
        String key = uuid + "/" + vuid;
        prefs.edit().putLong(key + ".seek", seek).putString(key + ".defination", defination).apply();
    }
}
