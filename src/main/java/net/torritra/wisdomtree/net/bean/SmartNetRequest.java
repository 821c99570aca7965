package net.torritra.wisdomtree.net.bean;

public class SmartNetRequest extends BaseRequest {
    public int childId;
    public int deviceType;
    public String deviceNo;
}
