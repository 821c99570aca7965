/*
 * Turns counts into short display strings with 万 or 亿 units.
 */
package com.torvetia.publicmodule.mycircle.util;

import java.text.DecimalFormat;

public class NumberFormatter {
    public static String formatWan(long num) {
        String str = "";
        if (num > 0) {
            // Exactly 10000 stays "10000"; above that, 15000 gives "1.5万", with at most one
            // decimal.
            str = (num > 10000L) ? new DecimalFormat("#.#").format(num / 10000.0F) + "万" : num + "";
        }
        return str;
    }


    /**
     * 将阅读数按万、亿显示
     */
    public static String formatWanYi(long num) {
        // Zero gives an empty string and Long.MAX_VALUE gives null.
        if (num != Long.MAX_VALUE) {
            if (num == 0) {
                return "";
            } else if (num < 10000) {
                return num + "";
            } else if (num >= 10000 && num < 100000000) {
                // Integer arithmetic with a comma between the parts, e.g. 123456 gives "12,34万"
                // (12 wan, then 3456/100 = 34); a remainder under 100 gives "12,00万".
                return num / 10000 + "," + (num % 10000 / 100 < 10 ? "0" : "") + num % 10000 / 100 + "万";
            } else if (num >= 100000000) {
                // For example, 250000000 gives 2 and then 50000000/1000000 = 50, shown as "2,50亿".
                return num / 100000000 + "," + num % 100000000 / 1000000 + "亿";
            }
        }
        return null;
    }
}
