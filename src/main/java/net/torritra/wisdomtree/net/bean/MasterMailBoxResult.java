package net.torritra.wisdomtree.net.bean;

public class MasterMailBoxResult extends BaseResult {
    public String msg;
}
