/*
 * Makes an activity's window resize when the soft keyboard appears, instead of using its default
 * input mode.
 */
package com.torvetia.publicmodule.mycircle.util;

import android.app.Activity;
import android.view.WindowManager;

public class SoftInputUtil {
    public static void adjustResize(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
