package net.torritra.wisdomtree.net.bean;

public class ChildrenRequest extends BaseRequest {
    public int userId;
}
