package net.torritra.wisdomtree.net.bean;

public class DeleteArticleCommentRequest extends BaseRequest {
    public int userId;
    public int commentId;
}
