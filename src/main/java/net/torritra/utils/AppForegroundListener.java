package net.torritra.utils;

/**
 * 应用前后台切换回调。
 */
public interface AppForegroundListener {
    void onForeground();

    void onBackground();
}
