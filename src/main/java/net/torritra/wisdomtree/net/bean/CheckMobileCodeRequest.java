package net.torritra.wisdomtree.net.bean;

public class CheckMobileCodeRequest extends BaseRequest {
    public String mobile;
    public String code;
    public int type;
}
