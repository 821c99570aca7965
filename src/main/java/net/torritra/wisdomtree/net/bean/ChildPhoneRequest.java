package net.torritra.wisdomtree.net.bean;

public class ChildPhoneRequest extends BaseRequest {
    public int baby_id;
    public int user_id;
    public String username;
    public int invate_status;
}
