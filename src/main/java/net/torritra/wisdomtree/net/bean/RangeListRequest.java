package net.torritra.wisdomtree.net.bean;

public class RangeListRequest extends BaseRequest {
    public int user_id;
}
