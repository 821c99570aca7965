package net.torritra.wisdomtree.net.bean;

public class AttendanceSearchTeacherRequest extends BaseRequest {
    public int schoolId;
    public String userName;
}
