package net.torritra.wisdomtree.net.bean;

public class SchoolNewsRequest extends BaseRequest {
    public int count;
    public int school_id;
    public int page;
    public int user_id;
}
