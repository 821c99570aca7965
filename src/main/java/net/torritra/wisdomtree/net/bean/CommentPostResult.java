package net.torritra.wisdomtree.net.bean;

public class CommentPostResult extends BaseResult {
    public int id;
}
