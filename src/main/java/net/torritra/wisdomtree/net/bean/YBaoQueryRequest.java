package net.torritra.wisdomtree.net.bean;

public class YBaoQueryRequest extends BaseRequest {
    public int user_id;
    public String order_id;
}
