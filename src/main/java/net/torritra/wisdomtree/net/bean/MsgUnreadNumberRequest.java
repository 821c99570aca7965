package net.torritra.wisdomtree.net.bean;

public class MsgUnreadNumberRequest extends BaseRequest {
    public int user_id;
}
