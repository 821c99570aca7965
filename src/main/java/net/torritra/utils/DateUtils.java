package net.torritra.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化、比较与年龄计算。继承 parent.common.mvp.util.DateUtils（星期标志、当天范围），
 * 两者是同一个工具。
 * 比较类方法接受 "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd" 形式的字符串。
 */
public class DateUtils extends net.torritra.wisdomtree.parent.common.mvp.util.DateUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    public static String format(String pattern) {
        return formatDate(new Date(), pattern);
    }

    public static String format(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    public static String formatNow(String pattern) {
        return formatDate(new Date(), pattern);
    }

    public static String formatCurrentTime(String pattern) {
        return formatDate(new Date(), pattern);
    }

    public static String getCurrentTime(String pattern) {
        return formatDate(new Date(), pattern);
    }

    public static String getCurrentDate(String pattern) {
        return formatDate(new Date(), pattern);
    }

    public static String formatDate(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** 解析失败返回 null */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static Date parse(String text, String pattern) {
        return parseDate(text, pattern);
    }

    /** 依次按常用格式解析 */
    private static Date toDate(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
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

    private static int compareText(String a, String b) {
        Date da = toDate(a);
        Date db = toDate(b);
        if (da == null || db == null) {
            throw new IllegalArgumentException("bad date: " + a + " / " + b);
        }
        return da.compareTo(db);
    }

    /** a 早于 b */
    public static boolean isBefore(String a, String b) {
        return compareText(a, b) < 0;
    }

    public static boolean isEarlier(String a, String b) {
        return isBefore(a, b);
    }

    public static boolean isBeforeOrEqual(String a, String b) {
        return compareText(a, b) <= 0;
    }

    public static boolean isNotAfter(String a, String b) {
        return isBeforeOrEqual(a, b);
    }

    /** date 不早于生日 */
    public static boolean isAfterBirthday(String birthday, String date) {
        return compareText(birthday, date) <= 0;
    }

    private static long dayIndex(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(Calendar.YEAR) * 400L + c.get(Calendar.DAY_OF_YEAR);
    }

    /** 按天比较：a 在 b 之前为负，同一天为 0，之后为正 */
    public static int compare(Date a, Date b) {
        long da = dayIndex(a);
        long db = dayIndex(b);
        return da < db ? -1 : (da == db ? 0 : 1);
    }

    /** a 与 b 相差的天数（a - b） */
    public static int compareDays(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        clearTime(ca);
        clearTime(cb);
        return (int) Math.round((ca.getTimeInMillis() - cb.getTimeInMillis()) / 86400000.0);
    }

    private static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /** from 到 to 相隔的 {年, 月, 天}（to 早于 from 时各项为负） */
    private static int[] diff(Date from, Date to) {
        if (to.before(from)) {
            int[] d = diff(to, from);
            return new int[]{-d[0], -d[1], -d[2]};
        }
        Calendar f = Calendar.getInstance();
        f.setTime(from);
        clearTime(f);
        Calendar t = Calendar.getInstance();
        t.setTime(to);
        clearTime(t);
        int months = (t.get(Calendar.YEAR) - f.get(Calendar.YEAR)) * 12 + t.get(Calendar.MONTH) - f.get(Calendar.MONTH);
        Calendar c = (Calendar) f.clone();
        c.add(Calendar.MONTH, months);
        if (c.after(t)) {
            months--;
            c = (Calendar) f.clone();
            c.add(Calendar.MONTH, months);
        }
        int days = (int) Math.round((t.getTimeInMillis() - c.getTimeInMillis()) / 86400000.0);
        return new int[]{months / 12, months % 12, days};
    }

    public static int[] getDateDiff(String from, String to) {
        return diff(toDate(from), toDate(to));
    }

    public static int[] dateDiff(String from, String to) {
        return getDateDiff(from, to);
    }

    /** 从生日到今天的 {岁, 月, 天} */
    public static int[] getAge(String birthday) {
        return diff(toDate(birthday), new Date());
    }

    public static int[] getAgeParts(String birthday) {
        return getAge(birthday);
    }

    public static long[] getAge(long birthMillis) {
        int[] d = diff(new Date(birthMillis), new Date());
        return new long[]{d[0], d[1], d[2]};
    }

    /** "yyyy-MM-dd ..." 拆成 {年, 月, 日}，月、日去掉前导 0 */
    public static String[] splitDate(String dateTime) {
        if (dateTime == null) { // 时间线第 0 条的"上一条"是空文章
            return new String[]{"", "", ""};
        }
        String date = dateTime.trim();
        int space = date.indexOf(' ');
        if (space > 0) {
            date = date.substring(0, space);
        }
        String[] parts = date.split("-");
        for (int i = 1; i < parts.length; i++) {
            parts[i] = String.valueOf(Integer.parseInt(parts[i]));
        }
        return parts;
    }

    public static boolean isCurrentYear(String year) {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).equals(year);
    }
}
