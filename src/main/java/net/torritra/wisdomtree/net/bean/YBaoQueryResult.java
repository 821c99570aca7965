package net.torritra.wisdomtree.net.bean;

public class YBaoQueryResult extends BaseResult {
    public int code;
    public String msg;
}
