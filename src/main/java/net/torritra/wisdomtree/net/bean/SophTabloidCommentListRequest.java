package net.torritra.wisdomtree.net.bean;

public class SophTabloidCommentListRequest extends BaseRequest {
    public int userId;
    public int targetId;
    public int size;
    public String createTime;
}
