package net.torritra.wisdomtree.core.utils;

import android.content.Context;

/**
 * 屏幕相关：状态栏高度。
 */
public class ScreenUtils {

    /**
     * 状态栏高度（像素），取不到时按 25dp 计算
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return (int) (25 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusHeight(Context context) {
        return getStatusBarHeight(context);
    }
}
