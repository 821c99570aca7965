package net.torritra.wisdomtree.net.bean;

public class InitPasswordInviteRequest extends BaseRequest {
    public String code;
    public String password;
    public String to_mobile;
    public String from_mobile;
}
