package net.torritra.wisdomtree.net.bean;

public class CheckMobileRequest extends BaseRequest {
    public String mobile;
    public int account_type;
}
