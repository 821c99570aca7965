package net.torritra.wisdomtree.net.bean;

public class UpdateChildInfoRequest extends BaseRequest {
    public String avatar;
    public int user_id;
    public int type;
    public String birthday;
}
