package net.torritra.wisdomtree.net.bean;

public class SmCircleHeadInfoRequest extends BaseRequest {
    public int user_id;
}
