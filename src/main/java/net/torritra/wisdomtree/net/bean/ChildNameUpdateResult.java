package net.torritra.wisdomtree.net.bean;

public class ChildNameUpdateResult extends BaseResult {
    public int code;
    public String msg;
}
