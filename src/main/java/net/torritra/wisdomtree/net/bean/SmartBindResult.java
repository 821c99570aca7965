package net.torritra.wisdomtree.net.bean;

public class SmartBindResult extends BaseResult {
    public String data;
}
