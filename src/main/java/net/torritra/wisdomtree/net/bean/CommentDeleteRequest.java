package net.torritra.wisdomtree.net.bean;

public class CommentDeleteRequest extends BaseRequest {
    public int comment_id;
    public int status_id;
    public int user_id;
    public int type;
    public String mongo_timeline_id;
    public String timeline_school_id;
}
