package net.torritra.wisdomtree.net.bean;

public class UserUnbindRequest extends BaseRequest {
    public int user_id;
    public int to_user_id;
    public boolean is_member;
}
