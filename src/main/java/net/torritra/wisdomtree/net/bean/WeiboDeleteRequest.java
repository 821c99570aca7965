package net.torritra.wisdomtree.net.bean;

public class WeiboDeleteRequest extends BaseRequest {
    public int id;
    public int user_id;
    public int type;
}
