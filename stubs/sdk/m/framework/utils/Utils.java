// Stand-in for ShareSDK 2.x MobTools (m.framework.utils.Utils): only the dip conversion the app calls.
package m.framework.utils;

import android.content.Context;

public class Utils {

    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
