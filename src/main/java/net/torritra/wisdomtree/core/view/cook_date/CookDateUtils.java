package net.torritra.wisdomtree.core.view.cook_date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 食谱周历用的日期工具。
 */
public class CookDateUtils {
    static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String[] WEEK = {"一", "二", "三", "四", "五", "六", "日"};

    public static String formatToday(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    /**
     * 日期所在周（周一到周日）的七天
     */
    static List<CookDay> weekOf(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(date));
        } catch (ParseException | NullPointerException e) {
            // 解析不了就用今天
        }
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int fromMonday = dayOfWeek == Calendar.SUNDAY ? 6 : dayOfWeek - Calendar.MONDAY;
        calendar.add(Calendar.DAY_OF_MONTH, -fromMonday);
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
        List<CookDay> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            CookDay day = new CookDay();
            day.date = format.format(calendar.getTime());
            day.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            day.week = WEEK[i];
            days.add(day);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    static String addDays(String date, int days) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException | NullPointerException e) {
            // 解析不了就从今天算
        }
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format.format(calendar.getTime());
    }
}
