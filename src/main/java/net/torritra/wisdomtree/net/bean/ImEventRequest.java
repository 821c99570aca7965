package net.torritra.wisdomtree.net.bean;

public class ImEventRequest extends BaseRequest {
    public int type;
    public String receiver_id;
}
