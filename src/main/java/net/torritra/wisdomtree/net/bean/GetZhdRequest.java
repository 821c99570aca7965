package net.torritra.wisdomtree.net.bean;

public class GetZhdRequest extends BaseRequest {
    public int user_id;
}
