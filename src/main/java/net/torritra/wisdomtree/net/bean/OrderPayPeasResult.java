package net.torritra.wisdomtree.net.bean;

public class OrderPayPeasResult extends BaseResult {
    public int code;
    public String msg;
}
