/*
 * Names a comment to delete through several string ids, with only user_id kept as an int.
 */
package com.torvetia.publicmodule.module.bean.req;

public class CommentDeleteReq {
    public int user_id;
    public String timeline_school_id;
    public String status_id;
    public String mongo_comment_id;
    public String comment_id;
}
