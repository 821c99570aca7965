package net.torritra.wisdomtree.net.bean;

public class SmartChildInfoRequest extends BaseRequest {
    public int userId;
    public int childId;
    public int deviceType;
}
