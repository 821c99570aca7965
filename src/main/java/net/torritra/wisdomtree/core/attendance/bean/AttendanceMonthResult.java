package net.torritra.wisdomtree.core.attendance.bean;

import java.util.ArrayList;

/**
 * 月考勤日历
 */
public class AttendanceMonthResult {
    public Object ver;
    public String code;
    public boolean ret;
    public String currentTime;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public ArrayList<DayPunchInfo> calendars;   // 当月每天的考勤状态
    }

    public static class DayPunchInfo {
        public String date;     // yyyy-MM-dd
        public int state;       // 当天考勤状态
    }
}
