package net.torritra.wisdomtree.net.bean;

public class ClassListSortRequest extends BaseRequest {
    public int user_id;
    public int school_id;
    public int type;
}
