package net.torritra.wisdomtree.net.bean;

public class InitPasswordRequest extends BaseRequest {
    public String code;
    public int user_id;
    public String new_password;
    public String new_password2;
    public String mobile;
}
