// Stand-in for com.TimeFormatter (origin unknown, no public artifact): formats a length in seconds
// as mm:ss, as the app shows recorded audio. Written from the app's call.
package com;

import java.util.Locale;

public class TimeFormatter {

    public static String formatDuration(int seconds) {
        int s = Math.max(0, seconds);
        return String.format(Locale.getDefault(), "%02d:%02d", s / 60, s % 60);
    }
}
