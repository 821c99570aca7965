package net.torritra.wisdomtree.net.bean;

public class MasterMailBoxReplyRequest extends BaseRequest {
    public int user_id;
    public String content;
    public int obj_id;
}
