package net.torritra.wisdomtree.net.bean;

public class SophTabLoidReplyRequest extends BaseRequest {
    public int userId;
    public int targetId;
    public String content;
    public int replyUserId;
}
