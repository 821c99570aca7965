package net.torritra.wisdomtree.core.attendance.bean;

import java.util.ArrayList;

/**
 * 迟到/早退老师列表
 */
public class TeacherListResult {
    public Object ver;
    public String code;
    public boolean ret;
    public String currentTime;
    public String msg;
    public ArrayList<DayPunchInfo> data;

    public static class DayPunchInfo {
        public String userName;
        public String time;         // 打卡时间
        public int timeState;       // 1-上午 2-下午
        public String thumbnail;
        public String pic;
    }
}
