package net.torritra.wisdomtree.net.bean;

public class CheckMobileResult extends BaseResult {
    public String code;
    public String msg;
}
