package net.torritra.wisdomtree.net.bean;

public class WeiboGetResult extends BaseResult {
    public String content;
}
