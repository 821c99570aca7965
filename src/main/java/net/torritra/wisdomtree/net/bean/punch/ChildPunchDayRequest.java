package net.torritra.wisdomtree.net.bean.punch;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class ChildPunchDayRequest extends BaseRequest {
    public int childId;
    public String date;
    public int schoolId;
    public int status;
    public int userType;
    public int personId;
    public int classId;
}
