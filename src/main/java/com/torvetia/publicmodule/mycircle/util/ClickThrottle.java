/*
 * Drops taps that come too soon after the last accepted one, using one static timestamp that every
 * caller of both methods shares.
 */
package com.torvetia.publicmodule.mycircle.util;

public class ClickThrottle {
    private static long lastClickTime;

    public static boolean isRepeatClick() {
        long currentTime = System.currentTimeMillis();
        long duration = currentTime - lastClickTime;

        boolean isRepeat = false;

        // Only accepted clicks move lastClickTime. A gap of 0 or less counts as a new click. For
        // example, last at 5000 and now at 5600 is a repeat; now at 6000 is accepted.
        if (0 < duration && duration < 1000) {
            isRepeat = true;
         } else {
            lastClickTime = currentTime;
        }

        return isRepeat;
    }

    public static boolean isRepeatClick(int ms) {
        long currentTime = System.currentTimeMillis();
        long duration = currentTime - lastClickTime;

        boolean isRepeat = false;

        if (0 < duration && duration < ms) {
            isRepeat = true;
        } else {
            lastClickTime = currentTime;
        }

        return isRepeat;
    }
}
