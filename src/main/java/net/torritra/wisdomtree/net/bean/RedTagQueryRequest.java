package net.torritra.wisdomtree.net.bean;

public class RedTagQueryRequest extends BaseRequest {
    public int userId;
    public String menuids;
}
