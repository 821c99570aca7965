package net.torritra.wisdomtree.net.bean;

public class CommentPostRequest extends BaseRequest {
    public String comment;
    public int status_id;
    public int to_user_id;
    public int user_id;
    public int type;
    public String mongo_timeline_id;
    public String timeline_school_id;
    public int to_child_id;
}
