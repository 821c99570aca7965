package net.torritra.wisdomtree.net.bean;

public class ResetPasswordRequest extends BaseRequest {
    public String code;
    public String mobile;
    public String new_password;
}
