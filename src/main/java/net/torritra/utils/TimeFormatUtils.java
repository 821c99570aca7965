package net.torritra.utils;

import java.util.Date;

/**
 * 喂药申请的时间格式化，与 DateUtils2 是同一个工具。
 */
public class TimeFormatUtils extends DateUtils2 {

    public static String getWeekName(long millis) {
        return getWeekDay(millis);
    }

    public static Date parse(String text, String pattern) {
        return parseDate(text, pattern);
    }
}
