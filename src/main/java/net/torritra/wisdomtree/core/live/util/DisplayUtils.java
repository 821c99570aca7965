package net.torritra.wisdomtree.core.live.util;

import android.content.Context;

/**
 * 显示相关的尺寸
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }
}
