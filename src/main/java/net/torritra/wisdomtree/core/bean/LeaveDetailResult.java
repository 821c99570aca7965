/*
 * Leave request detail response. Besides the base result it declares ret, ver and currentTime, and
 * data carries one leave record with applicant, person, reviewer, dates, status and type.
 */
package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class LeaveDetailResult extends BaseResultV2 {

    public boolean ret;
    /**
     * ver is typed Object, so Gson fills it with whatever JSON shape arrives, such as a String,
     * Double, list or map.
     */
    public Object ver;
    public String currentTime;
    public DataBean data;

    public static class DataBean {
        public int id;
        public int schoolId;
        public int classId;
        public int applicant;
        public String applicantCall;
        public String startTime;
        public String endTime;
        public String leaveDay;
        public int personId;
        public String personName;
        public int leaveStatus;
        public String leaveStatusName;
        public String leaveReason;
        public String remark;
        public String createTime;
        public String updateTime;
        public int reviewer;
        public int userType;
        public int leaveType;
        public String leaveTypeName;
        public String avatar;
        public String reviewerName;
    }
}
