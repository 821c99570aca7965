package net.torritra.wisdomtree.net.bean;

public class SchoolStudentOpusRequest extends BaseRequest {
    public int count;
    public int page;
    public int school_id;
    public int user_id;
}
