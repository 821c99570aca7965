/*
 * Date helpers based on the default Calendar. One gives a single-bit flag for today's weekday; the
 * others give a day's start and end timestamps as yyyyMMddHHmmss strings.
 */
package net.torritra.wisdomtree.parent.common.mvp.util;

import java.util.Calendar;

public class DateUtils {

    public static int getWeekFlag() {

        int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        // Saturday is 1 and Sunday through Friday double from 2 to 64, so each day is one bit and
        // days can be ORed into a mask. For example, Wednesday gives 16.
        switch (week) {
            case Calendar.SUNDAY:
                week = 2;
                break;

            case Calendar.MONDAY:
                week = 4;
                break;

            case Calendar.TUESDAY:
                week = 8;
                break;

            case Calendar.WEDNESDAY:
                week = 16;
                break;

            case Calendar.THURSDAY:
                week = 32;
                break;

            case Calendar.FRIDAY:
                week = 64;
                break;

            case Calendar.SATURDAY:
                week = 1;
                break;
        }

        return week;
    }

    public static String[] getCurrentDayRange() {

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added to get 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        return formatDayRange(year, month, day);
    }

    public static String[] formatDayRange(int year, int month, int day) {

        String s_month = "";

        if (month < 10) {
            s_month = "0" + month;
        } else {
            s_month = month + "";
        }

        String s_day;
        if(day < 10) {
            s_day = "0" + day;
        } else {
            s_day = day + "";
        }
        // Month and day are zero-padded to two digits. For month 3 and day 7 the middle part is
        // 0307, and the two strings end in 000000 and 235959.
        return new String[]{year + s_month + s_day + "000000", year + s_month + s_day + "235959"};
    }
}
