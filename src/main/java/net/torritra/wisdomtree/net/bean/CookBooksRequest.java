package net.torritra.wisdomtree.net.bean;

public class CookBooksRequest extends BaseRequest {
    public int user_id;
    public int class_id;
    public int type;
}
