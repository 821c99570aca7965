package net.torritra.wisdomtree.core.attendance.bean;

import java.util.ArrayList;

/**
 * 老师当日出勤统计
 */
public class TeacherAttendanceRateResult {
    public Object ver;
    public String code;
    public boolean ret;
    public String currentTime;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public int attendanceNum;       // 应到
        public int noAttendanceNum;     // 未到
        public String attendanceRate;   // 到校率
        public int lateNum;             // 迟到人数
        public int leftNum;             // 早退人数
        public ArrayList<AttendanceListResult.PersonBean> noAttendancePersons; // 未到人员
    }
}
