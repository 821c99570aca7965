package net.torritra.wisdomtree.net.bean;

public class AskLeaveRequest extends BaseRequest {
    public int attendance_type;
    public int user_id;
    public String current_date;
    public String leave_date;
    public String leave_info;
}
