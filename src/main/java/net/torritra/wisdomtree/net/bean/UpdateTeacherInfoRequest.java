package net.torritra.wisdomtree.net.bean;

public class UpdateTeacherInfoRequest extends BaseRequest {
    public int user_id;
    public String wall;
}
