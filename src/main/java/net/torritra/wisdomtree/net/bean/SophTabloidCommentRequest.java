package net.torritra.wisdomtree.net.bean;

public class SophTabloidCommentRequest extends BaseRequest {
    public int userId;
    public int id;
    public int urlLevelOne;
    public int urlLevelTwo;
}
