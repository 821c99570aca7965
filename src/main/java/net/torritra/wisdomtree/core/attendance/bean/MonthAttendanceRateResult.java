package net.torritra.wisdomtree.core.attendance.bean;

/**
 * 月出勤统计（出勤/异常/缺勤/请假天数），以及是否绑卡
 */
public class MonthAttendanceRateResult {
    public Object ver;
    public String code;
    public boolean ret;
    public String currentTime;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public boolean hasCard;         // 是否已绑定考勤卡
        public boolean hasPickUp;       // 是否已设置接送人
        private int attendanceDays;     // 出勤天数
        private int abnormalNum;        // 迟到/早退次数
        private int noAttendanceDays;   // 缺勤天数
        private double leaveDays;       // 请假天数，可为半天

        public int getAttendanceDays() {
            return attendanceDays;
        }

        public int getAbnormalNum() {
            return abnormalNum;
        }

        public int getNoAttendanceDays() {
            return noAttendanceDays;
        }

        public double getLeaveDays() {
            return leaveDays;
        }
    }
}
