/*
 * Throttles clicks process-wide through one static timestamp.
 */
package net.torritra.wisdomtree.core.utils;

public class ClickDebouncer {
    private static long lastCallTime = 0;

    // 距上次记录的点击不到1秒视为快速点击, 快速点击不更新记录时间
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastCallTime;
        boolean isFastCall;
        // Only slow calls reset the clock: with the last call at 10,000 ms, 10,500 is fast and
        // 11,000 is not.
        if (0 < diffTime && diffTime < 1000) {
            isFastCall = true;
        } else {
            lastCallTime = currentTime;
            isFastCall = false;
        }

        return isFastCall;
    }
}
