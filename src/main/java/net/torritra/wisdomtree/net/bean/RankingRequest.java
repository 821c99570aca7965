package net.torritra.wisdomtree.net.bean;

public class RankingRequest extends BaseRequest {
    public int class_id;
    public int school_id;
    public int type;
    public int user_id;
    public int page;
    public int page_size;
}
