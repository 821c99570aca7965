/*
 * Extends BaseRequest with the values for posting a comment: text, timeline and status ids,
 * circle, the comment being answered, the sender, the target user or child, and a type.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class CommentReq extends BaseRequest {
    public String comment;
    public String timeline_school_id;
    public String mongo_timeline_id;
    public String status_id;
    public String circle_id;
    public int to_child_id;
    public String comment_id;
    public int user_id;
    public int to_user_id;
    public int type;
}
