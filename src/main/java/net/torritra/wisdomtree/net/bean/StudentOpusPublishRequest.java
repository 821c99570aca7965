package net.torritra.wisdomtree.net.bean;

public class StudentOpusPublishRequest extends BaseRequest {
    public String author;
    public String content;
    public String pics;
    public int school_id;
    public String title;
    public int user_id;
}
