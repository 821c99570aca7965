package net.torritra.wisdomtree.net.bean;

public class InviteRequest extends BaseRequest {
    public int userId;
    public int childId;
    public String subType;
    public String toMobile;
    public String fromMobile;
}
