// Stand-in for the Hyphenate IM SDK (com.hyphenate).util: log lines.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
