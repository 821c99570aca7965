// Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss.common.utils.DateUtil): the server clock, as an offset from the local one.
package com.alibaba.sdk.android.oss.common.utils;

public class DateUtil {
    private static long serverTimeOffset;

    public static synchronized void setCurrentServerTime(long serverTimeMillis) {
        serverTimeOffset = serverTimeMillis - System.currentTimeMillis();
    }
}
