package net.torritra.wisdomtree.net.bean;

public class PublishCookbookNumResult extends BaseResult {
    public boolean canSend;
    public String recipe_time;
    public String msg;
}
