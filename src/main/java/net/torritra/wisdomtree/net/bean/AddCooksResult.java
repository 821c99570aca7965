package net.torritra.wisdomtree.net.bean;

public class AddCooksResult extends BaseResult {
    public int code;
    public String msg;
}
