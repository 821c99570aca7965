package net.torritra.wisdomtree.net.bean;

public class SmInfoUpdateRequest extends BaseRequest {
    public int user_id;
    public String avatar;
    public String wall;
}
