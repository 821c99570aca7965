package net.torritra.wisdomtree.net.bean;

public class NameListRequest extends BaseRequest {
    public int user_id;
    public int class_id;
}
