package net.torritra.wisdomtree.net.bean;

public class ParentPickListRequest extends BaseRequest {
    public int user_id;
}
