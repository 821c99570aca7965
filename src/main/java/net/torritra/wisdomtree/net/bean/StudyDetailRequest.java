package net.torritra.wisdomtree.net.bean;

public class StudyDetailRequest extends BaseRequest {
    public int study_id;
    public int type;
    public int user_id;
}
