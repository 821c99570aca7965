/*
 * Thin wrapper over a SharedPreferences instance passed in at construction. Writes go through
 * apply(), which updates memory at once and saves to disk in the background, so a read right after
 * a put sees the new value.
 */
package net.torritra.wisdomtree.parent.common.mvp.util;

import android.content.SharedPreferences;

public class PreferenceHelper {

    private SharedPreferences prefs;

    public PreferenceHelper(SharedPreferences prefs) {
        this.prefs = prefs;
    }


    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }


    public String getString(String key, String def) {

        return prefs.getString(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

}
