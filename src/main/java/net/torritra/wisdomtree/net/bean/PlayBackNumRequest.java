package net.torritra.wisdomtree.net.bean;

public class PlayBackNumRequest extends BaseRequest {
    public int userId;
    public String id;
}
