package net.torritra.wisdomtree.net.bean;

public class SetupUserInfoRequest extends BaseRequest {
    public int user_id;
    public int account_type;
    public String avatar;
    public String nickname;
    public String realname;
    public int sex;
}
