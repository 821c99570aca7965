package net.torritra.wisdomtree.net.bean;

public class LivePraiseRequest extends BaseRequest {
    public int userId;
    public String id;
    public int type;
}
