package net.torritra.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示工具：格式化、友好时间、倒计时、星期。
 * 字符串时间可以是纯数字的时间戳（10 位为秒，否则毫秒），也可以是 "yyyy-MM-dd HH:mm:ss" 等文本。
 */
public class DateUtils2 {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private static String fmt(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** 解析时间戳或日期文本，失败返回 null */
    private static Date toDate(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        if (s.length() > 0 && s.matches("\\d+")) {
            long v = Long.parseLong(s);
            return new Date(s.length() <= 10 ? v * 1000L : v);
        }
        for (String p : PATTERNS) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.getDefault());
                f.setLenient(false);
                return f.parse(s);
            } catch (ParseException e) {
                // 换下一个格式
            }
        }
        return null;
    }

    private static String reformat(String text, String pattern) {
        Date d = toDate(text);
        return d == null ? (text == null ? "" : text) : fmt(d, pattern);
    }

    public static String format(long millis, String pattern) {
        return fmt(new Date(millis), pattern);
    }

    public static String format(String time, String pattern) {
        return reformat(time, pattern);
    }

    public static String formatDate(long millis, String pattern) {
        return fmt(new Date(millis), pattern);
    }

    /** yyyy-MM-dd */
    public static String formatDate(long millis) {
        return fmt(new Date(millis), "yyyy-MM-dd");
    }

    public static String formatDate(String time, String pattern) {
        return reformat(time, pattern);
    }

    public static String formatDateString(String time, String pattern) {
        return reformat(time, pattern);
    }

    public static String formatMillis(long millis, String pattern) {
        return fmt(new Date(millis), pattern);
    }

    public static String getDateString(long millis, String pattern) {
        return fmt(new Date(millis), pattern);
    }

    /** pattern 为 null 时按友好时间显示（同 String 版，10 位为秒） */
    public static String formatTime(long millis, String pattern) {
        if (pattern == null) {
            return formatTime(String.valueOf(millis));
        }
        return fmt(new Date(millis), pattern);
    }

    /** pattern 为 null 时按友好时间显示 */
    public static String formatTime(String time, String pattern) {
        if (pattern == null) {
            return formatTime(time);
        }
        return reformat(time, pattern);
    }

    /** 友好时间：今天 HH:mm，昨天 HH:mm，今年 MM-dd HH:mm，更早 yyyy-MM-dd */
    public static String formatTime(String time) {
        Date d = toDate(time);
        return d == null ? (time == null ? "" : time) : friendly(d);
    }

    /** 星期标签（请假时间选择的默认值用） */
    public static String formatTime(long millis) {
        return getDayLabel(millis);
    }

    public static String formatDisplayDate(String time, String pattern) {
        try {
            return friendly(new SimpleDateFormat(pattern, Locale.getDefault()).parse(time));
        } catch (Exception e) {
            return time == null ? "" : time;
        }
    }

    private static String friendly(Date d) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        if (sameDay(now, c)) {
            return fmt(d, "HH:mm");
        } else if (sameDay(yesterday, c)) {
            return "昨天 " + fmt(d, "HH:mm");
        } else if (now.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {
            return fmt(d, "MM-dd HH:mm");
        }
        return fmt(d, "yyyy-MM-dd");
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** 周一 … 周日 */
    public static String getDayLabel(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return "周" + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String formatDayLabel(long millis) {
        return getDayLabel(millis);
    }

    /** 星期一 … 星期日 */
    public static String getWeekDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return "星期" + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 倒计时 HH:mm:ss */
    public static String formatCountDown(long millis) {
        long s = Math.max(0, millis / 1000);
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60);
    }

    public static String formatCountdown(long millis) {
        return formatCountDown(millis);
    }

    /** 播放时长 mm:ss */
    public static String formatDuration(long millis) {
        long s = Math.max(0, millis / 1000);
        return String.format(Locale.getDefault(), "%02d:%02d", s / 60, s % 60);
    }

    /** 两个时间相差的整小时数 */
    public static long getTimeDiff(long a, long b) {
        return Math.abs(a - b) / 3600000L;
    }

    public static float diffInHours(long a, long b) {
        return Math.abs(a - b) / 3600000F;
    }

    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static Date stringToDate(String text, String pattern) {
        return parseDate(text, pattern);
    }

    public static String convertDateFormat(String text, String fromPattern, String toPattern) {
        Date d = parseDate(text, fromPattern);
        return d == null ? text : fmt(d, toPattern);
    }

    /** 按日期原有的格式（yyyy-MM-dd 或 yyyy年MM月dd）前后移动天数 */
    private static String shiftDay(String date, int days) {
        String pattern = date != null && date.contains("年") ? "yyyy年MM月dd" : "yyyy-MM-dd";
        Date d = parseDate(date, pattern);
        if (d == null) {
            return date;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DATE, days);
        return fmt(c.getTime(), pattern);
    }

    /** 后一天 */
    public static String nextDay(String date) {
        return shiftDay(date, 1);
    }

    public static String previousDay(String date) {
        return shiftDay(date, -1);
    }
}
