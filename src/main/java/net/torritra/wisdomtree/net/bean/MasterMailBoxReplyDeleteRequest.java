package net.torritra.wisdomtree.net.bean;

public class MasterMailBoxReplyDeleteRequest extends BaseRequest {
    public int obj_id;
}
