package net.torritra.wisdomtree.net.bean;

public class AddWeeksRequest extends BaseRequest {
    public int user_id;
    public int class_id;
    public String content;
    public String day;
    public String pic;
    public int type;
}
