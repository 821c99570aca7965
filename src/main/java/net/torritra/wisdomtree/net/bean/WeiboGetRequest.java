package net.torritra.wisdomtree.net.bean;

public class WeiboGetRequest extends BaseRequest {
    public int id;
    public int user_id;
}
