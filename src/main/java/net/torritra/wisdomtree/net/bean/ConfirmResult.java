package net.torritra.wisdomtree.net.bean;

public class ConfirmResult extends BaseResult {
    public int childId;
}
