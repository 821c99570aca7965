package net.torritra.wisdomtree.net.bean;

public class OrderPayListRequest extends BaseRequest {
    public int user_id;
}
