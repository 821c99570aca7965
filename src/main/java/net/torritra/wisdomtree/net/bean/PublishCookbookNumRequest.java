package net.torritra.wisdomtree.net.bean;

public class PublishCookbookNumRequest extends BaseRequest {
    public String recipe_time;
}
