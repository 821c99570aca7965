package net.torritra.wisdomtree.net.bean;

public class DirectionalFlowResult extends BaseResult {
    public int code;
    public String msg;
}
