package net.torritra.wisdomtree.net.bean;

public class InitPwdRequest extends BaseRequest {
    public String password;
    public int type;
    public String mobile;
}
