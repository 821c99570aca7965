/*
 * Static helpers for the live screens: a reflective status-bar height lookup, a popup position
 * calculation, a tap throttle and a connectivity check. isClickAllowed and isIntervalElapsed share
 * the one static lastPassTime, so a pass through either restarts the window for both.
 */
package net.torritra.wisdomtree.core.live.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import java.lang.reflect.Field;

public class LiveUtils {
    // 获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            // Reads the framework's internal dimension id for the status bar by reflection, then
            // resolves it to pixels; any failure along the way leaves the result at 0.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Returns screen x and y for a popup. x always puts the popup's right edge on the screen's
     * right edge, and y goes below the anchor unless the space under it is shorter than the
     * content. Example: screen height 1920, anchor top 1700, anchor height 100, content 200 tall;
     * 1920-1700-100=120 < 200, so y = 1700-200 = 1500, above the anchor.
     */
    public static int[] getPopupLocation(View parent, View contentView) {
        int[] result = new int[2];
        int[] location = new int[2];
        parent.getLocationOnScreen(location);

        int anchorHeight = parent.getHeight();
        int screenHeight = ScreenUtils.getScreenHeight(parent.getContext());
        int screenWidth = ScreenUtils.getScreenWidth(parent.getContext());

        // Measuring with UNSPECIFIED gives the content's natural size before it is shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int contentHeight = contentView.getMeasuredHeight();
        int contentWidth = contentView.getMeasuredWidth();

        boolean showTop = screenHeight - location[1] - anchorHeight < contentHeight;
        if (showTop) {// 如果下方空间不足，弹到控件上方
            result[0] = screenWidth - contentWidth;
            result[1] = location[1] - contentHeight;
        } else {// 默认在控件下方
            result[0] = screenWidth - contentWidth;
            result[1] = location[1] + anchorHeight;
        }
        return result;
    }

    /**
     * Time of the last accepted call, shared by isClickAllowed and isIntervalElapsed; 0 means no
     * call has been accepted yet.
     */
    private static long lastPassTime = 0;

    /**
     * Accepts one call per 1000 ms window. At t=5000 a call passes; at t=5600 one is refused and
     * the window doesn't move; at t=6000 one passes and restarts the window.
     */
    public static boolean isClickAllowed() {
        boolean flag;
        if (0 == lastPassTime) {
            lastPassTime = System.currentTimeMillis();
            flag = true;
        } else {
            long passTime = System.currentTimeMillis();
            if (passTime >= lastPassTime + 1000) {
                flag = true;
                lastPassTime = passTime;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    public static boolean isEnabled() {
        return true;
    }

    /**
     * Same throttle with a caller-chosen interval in ms; because lastPassTime is shared, a pass
     * here also delays the next isClickAllowed, and the reverse.
     */
    public static boolean isIntervalElapsed(int interval) {
        boolean flag;
        if (0 == lastPassTime) {
            lastPassTime = System.currentTimeMillis();
            flag = true;
        } else {
            long passTime = System.currentTimeMillis();
            if (passTime >= lastPassTime + interval) {
                flag = true;
                lastPassTime = passTime;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * True when an active network exists and is connected or connecting.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
