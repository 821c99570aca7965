package net.torritra.wisdomtree.net.bean;

public class UpdateWeekRequest extends BaseRequest {
    public int user_id;
    public int class_id;
    public String content;
    public int id;
}
