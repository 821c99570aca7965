package net.torritra.wisdomtree.core.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.torritra.wisdomtree.core.callback.OnCompleteListener;

/**
 * 打开园所视频（摄像头）插件：找不到插件的页面时回调 onComplete，由调用方提示下载插件。
 */
public class VideoPluginLauncher {
    /** 插件里播放器页面的 action（方案 1：直接带账号、密码、服务器地址进入播放） */
    public static final String ACTION_PLAYER = "net.torritra.wisdomtree.video.PLAYER";

    public static void openPlayer(Context context, Bundle extras, OnCompleteListener listener) {
        Intent intent = new Intent(ACTION_PLAYER);
        start(context, intent, extras, listener);
    }

    /**
     * 打开插件里服务器指定的页面
     */
    public static void openPlugin(Context context, String packageName, String activityName, Bundle extras,
                                  OnCompleteListener listener) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, activityName));
        start(context, intent, extras, listener);
    }

    private static void start(Context context, Intent intent, Bundle extras, OnCompleteListener listener) {
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            if (listener != null) {
                listener.onComplete();
            }
        }
    }
}
