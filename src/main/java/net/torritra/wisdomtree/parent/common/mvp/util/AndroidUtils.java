/*
 * Static helpers for device and app state: whether this app's process is in the foreground,
 * whether a package is installed, and the screen and status bar sizes in pixels. Sizes are
 * measured from the given Activity and cached in static fields. A value of 0 means not yet
 * measured.
 */
package net.torritra.wisdomtree.parent.common.mvp.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;
import java.util.List;

public class AndroidUtils {

    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> apps = manager.getRunningAppProcesses();

        if (apps != null) {
            String packageName = context.getPackageName();

            for (ActivityManager.RunningAppProcessInfo process : apps) {
                // A process counts only if its name equals the package name exactly; processes
                // whose names add a suffix to the package are ignored.
                if (process.processName.equals(packageName)
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // An unknown package throws NameNotFoundException. The exception is logged and
            // packageInfo stays null, so the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    private static int screenWidth;
    private static int screenHeight;

    public static int getScreenWidth(Activity activity) {

        // Width and height are filled together, so a miss on either measures both. A real size of
        // 0 would be measured again on every call.
        if (screenWidth == 0) {
            initMetrics(activity);
        }

        return screenWidth;
    }

    public static int getScreenHeight(Activity activity) {

        if (screenHeight == 0) {
            initMetrics(activity);
        }

        return screenHeight;
    }

    private static void initMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }


    private static int statusBarHeight;

    public static int getStatusBarHeight(Activity activity) {

        if (statusBarHeight == 0) {

            Class<?> clazz;
            try {
                // Reads the platform's internal status_bar_height resource id by reflection and
                // resolves it through the activity's resources.
                clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                Field field = clazz.getField("status_bar_height");
                int x = Integer.parseInt(field.get(object).toString());
                statusBarHeight = activity.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
                // If reflection fails, the top of the visible window frame is used instead. That
                // value is 0 before layout, so a later call will try again.
                Rect frame = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                statusBarHeight = frame.top;
            }

        }
        return statusBarHeight;
    }

}
