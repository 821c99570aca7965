package net.torritra.wisdomtree.net.bean;

public class ChildrenListRequest extends BaseRequest {
    public int targetUserId;
}
