package net.torritra.wisdomtree.net.bean;

public class SetupUserInfoResult extends BaseResult {
    public String code;
    public String msg;
}
