package net.torritra.wisdomtree.net.bean;

public class MsgUnreadNumberResult extends BaseResult {
    public int number;
}
