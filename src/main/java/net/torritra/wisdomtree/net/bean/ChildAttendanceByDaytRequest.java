package net.torritra.wisdomtree.net.bean;

public class ChildAttendanceByDaytRequest extends BaseRequest {
    public int user_id;
    public int attendance_type;
    public String day;
}
