/*
 * Extends BaseRequest for deleting a reply. Despite their i prefix, the circle, subject and reply
 * ids are strings, while style and user are ints.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 动态评论 删除
 */
public class DynamicCommentDeleteReq extends BaseRequest {
    public int iStyle;
    public String iCircle_id;
    public String iSubject_id;
    public String iReply_id;
    public int iUser_id;

}
