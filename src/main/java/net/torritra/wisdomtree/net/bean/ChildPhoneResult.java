package net.torritra.wisdomtree.net.bean;

public class ChildPhoneResult extends BaseResult {
    public int code;
    public int child_id;
    public int invate_status;
    public String msg;
}
