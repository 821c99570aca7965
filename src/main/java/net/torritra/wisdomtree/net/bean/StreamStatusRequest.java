package net.torritra.wisdomtree.net.bean;

public class StreamStatusRequest extends BaseRequest {
    public int userId;
    public String id;
    public int childId;
}
