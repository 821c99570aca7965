package net.torritra.wisdomtree.net.bean;

public class ActivityRequest extends BaseRequest {
    public int user_id;
    public String id;
}
