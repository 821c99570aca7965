package net.torritra.wisdomtree.net.bean;

public class GetZhdResult extends BaseResult {
    public int gold;
}
