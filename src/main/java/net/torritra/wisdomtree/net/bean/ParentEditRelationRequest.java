package net.torritra.wisdomtree.net.bean;

public class ParentEditRelationRequest extends BaseRequest {
    public int id;
    public int user_id;
    public String call;
    public String pic;
}
