package net.torritra.wisdomtree.net.bean;

public class StudyListRequest extends BaseRequest {
    public int age_type_id;
    public int cat_id;
    public int page;
    public int size;
    public int type;
}
