package net.torritra.wisdomtree.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * 第一次启动时在桌面创建应用的快捷方式（只创建一次）。
 */
public class AppShortcutManager {
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String PREFS_NAME = "app_shortcut";
    private static final String KEY_CREATED = "shortcut_created";

    private static AppShortcutManager instance = new AppShortcutManager();

    public static AppShortcutManager getInstance() {
        return instance;
    }

    /**
     * @param iconRes    快捷方式图标
     * @param appNameRes 快捷方式名称
     */
    public void init(Activity activity, int iconRes, int appNameRes) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_CREATED, false)) {
            return;
        }
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClassName(activity, activity.getClass().getName());

        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(appNameRes));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, iconRes));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        activity.sendBroadcast(shortcut);
        prefs.edit().putBoolean(KEY_CREATED, true).apply();
    }
}
