package net.torritra.wisdomtree.net.bean;

public class UserUnbindFailRequest extends BaseRequest {
    public String from_mobile;
    public String to_mobile;
}
