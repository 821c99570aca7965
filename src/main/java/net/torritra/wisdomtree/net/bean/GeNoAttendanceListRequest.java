package net.torritra.wisdomtree.net.bean;

public class GeNoAttendanceListRequest extends BaseRequest {
    public int user_id;
    public int attendance_type;
    public String current_date;
    public int page;
}
