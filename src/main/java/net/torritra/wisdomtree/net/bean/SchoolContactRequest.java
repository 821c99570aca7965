package net.torritra.wisdomtree.net.bean;

public class SchoolContactRequest extends BaseRequest {
    public int user_id;
}
