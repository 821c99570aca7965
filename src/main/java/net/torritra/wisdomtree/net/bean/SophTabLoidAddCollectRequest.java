package net.torritra.wisdomtree.net.bean;

public class SophTabLoidAddCollectRequest extends BaseRequest {
    public int user_id;
    public int school_id;
    public int timeline_id;
    public int type;
    public int maintype;
}
