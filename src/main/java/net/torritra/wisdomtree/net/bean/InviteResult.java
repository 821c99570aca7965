package net.torritra.wisdomtree.net.bean;

public class InviteResult extends BaseResult {
    public int code;
}
