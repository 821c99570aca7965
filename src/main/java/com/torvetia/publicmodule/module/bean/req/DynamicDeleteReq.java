/*
 * Extends BaseRequest with user, circle, subject and style, all as ints, unlike the string ids in
 * DynamicCommentDeleteReq.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 动态 删除
 */
public class DynamicDeleteReq extends BaseRequest {

    public int iUser_id;
    public int iCircle_id;
    public int iSubject_id;
    public int iStyle;
}
