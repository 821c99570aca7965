/*
 * Response envelope carrying school-wide attendance totals plus one ClassAttendanceBean per class,
 * all as plain public fields with no logic.
 */
package net.torritra.wisdomtree.core.attendance.bean;

import java.util.List;

public class ChildAttendanceInMasterResult {
    public Object ver;
    public String code;
    public boolean ret;
    public String currentTime;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public int attendanceNum; //班级到校人数
        public String attendanceRate; //班级到校率
        public int noAttendanceNum; //学校请假人数
        public List<ClassAttendanceBean> classAttendances; //班级到校信息
    }

    public static class ClassAttendanceBean {
        public int classId; //班级id
        public String className; //班级名称
        /**
         * The per-class counts and rates are Strings, unlike the int totals in DataBean. Code that
         * does arithmetic on them must parse them first and handle non-numeric values.
         */
        public String attendanceNum; //当前按班级签到人数
        public String totalNum; //当前班级人数
        public String attendanceRate; //当前按班级签到百分比
        public String noAttendanceNum; //缺勤人数
        public boolean fullAttendance; //是否全出勤
    }
}
