/*
 * Response envelope for one class's attendance figures, held in plain public fields with no logic.
 */
package net.torritra.wisdomtree.core.attendance.bean;

import java.util.ArrayList;

public class ChildrenAttendanceRateResult {
    public Object ver;
    public String code;
    public boolean ret;
    public String currentTime;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public boolean exist;           //是否数据存在
        public int classId;             //班级id
        public int attendanceNum;       //应到
        public String attendanceRate;   //到校率
        public int leaveNum;            //请假人数
        public int noAttendanceNum;     //未到数
        public int totalChild;          //班级人数
        public boolean fullAttendance;  //全勤
        /**
         * Reuses AttendanceListResult.PersonBean, the same type UnsignedPersonAdapter binds, so
         * this list can be handed to that adapter without conversion.
         */
        public ArrayList<AttendanceListResult.PersonBean> noAttendancePersons; //未到人员
    }
}
