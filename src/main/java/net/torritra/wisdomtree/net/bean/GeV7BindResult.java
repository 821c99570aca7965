package net.torritra.wisdomtree.net.bean;

public class GeV7BindResult extends BaseResult {
    public String code;
    public String msg;
}
