package net.torritra.wisdomtree.net.bean;

public class MasterMailBoxReplyListRequest extends BaseRequest {
    public int user_id;
    public int obj_id;
    public int page;
    public int type;
}
