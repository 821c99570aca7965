package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

public class AttendanceSearchChildRequest extends BaseRequest {
    public int schoolId;
    public ArrayList<Integer> classIds;
    public String userName;
}
