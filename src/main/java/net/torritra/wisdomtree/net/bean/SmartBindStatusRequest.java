package net.torritra.wisdomtree.net.bean;

public class SmartBindStatusRequest extends BaseRequest {
    public int childId;
    public int userId;
    public int deviceType;
}
