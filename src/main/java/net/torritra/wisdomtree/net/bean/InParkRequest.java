package net.torritra.wisdomtree.net.bean;

public class InParkRequest extends BaseRequest {
    public int userId;
    public int childId;
    public String mobile;
    public int applyId;
}
