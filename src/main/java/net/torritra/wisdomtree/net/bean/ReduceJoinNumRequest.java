package net.torritra.wisdomtree.net.bean;

public class ReduceJoinNumRequest extends BaseRequest {
    public int userId;
    public String id;
}
