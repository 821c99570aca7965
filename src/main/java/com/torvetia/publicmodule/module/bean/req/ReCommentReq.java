/*
 * Holds the values for a reply: circle, subject, the reply and user being answered, the sender, a
 * sign and a source type, with ids kept as strings.
 */
package com.torvetia.publicmodule.module.bean.req;

/**
 * 发表家庭圈回复到群
 *
 */
public class ReCommentReq {
    public String circle_id;
    public String subject_id;
    public int sign;
    public String to_reply_id;
    public String to_uid;
    public String comment;// 评论内容
    public String user_id;
    public int source_type;
}
