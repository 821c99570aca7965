package net.torritra.wisdomtree.net.bean;

public class GeV7UnbindResult extends BaseResult {
    public String code;
    public String msg;
}
