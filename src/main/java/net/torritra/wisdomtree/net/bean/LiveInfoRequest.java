package net.torritra.wisdomtree.net.bean;

public class LiveInfoRequest extends BaseRequest {
    public int userId;
    public String id;
    public int wisdomnumber;
}
