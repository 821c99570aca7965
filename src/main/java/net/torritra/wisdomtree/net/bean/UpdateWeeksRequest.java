package net.torritra.wisdomtree.net.bean;

public class UpdateWeeksRequest extends BaseRequest {
    public int user_id;
    public int class_id;
    public String content;
    public int id;
    public String pic;
    public int type;
}
