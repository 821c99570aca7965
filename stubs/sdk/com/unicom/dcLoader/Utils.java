// Stand-in for the Unicom WoStore payment SDK (com.unicom.dcLoader.Utils): the channel id from the app's "channel_id"
// meta-data; a payment always answers unpaid.
package com.unicom.dcLoader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {
    private static final int PAY_UNPAID = 2;
    private static final Utils instance = new Utils();

    public interface UnipayPayResultListener {
        void PayResult(String merOrderId, int status, int resultCode, String resultString);
    }

    public static Utils getInstances() {
        return instance;
    }

    public String getChannelID(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get("channel_id") != null) {
                return String.valueOf(ai.metaData.get("channel_id"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data
        }
        return "";
    }

    public void payOnline(Context context, String payCode, String amount, String orderId, UnipayPayResultListener listener) {
        listener.PayResult(orderId, PAY_UNPAID, -1, "unpaid");
    }
}
