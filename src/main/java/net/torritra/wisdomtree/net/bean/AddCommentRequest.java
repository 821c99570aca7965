/*
 * Request fields for adding a comment: user, child and article ids, the comment text, a comment
 * type and a comment id, on top of BaseRequest's common block.
 */
package net.torritra.wisdomtree.net.bean;

public class AddCommentRequest extends BaseRequest {
    public int userId;
    public int childId;
    public int articleId;
    public String commentContent;
    public int commentType;
    public int commentId;


}
