package net.torritra.wisdomtree.net.bean;

public class SmartBindRequest extends BaseRequest {
    public int userId;
    public int bindChildId;
    public int deviceType;
    public String deviceNo;
    public String deviceVersion;
    public String deviceMac;
    public String deviceHardDisk;
    public String deviceHardDiskRemainder;
}
