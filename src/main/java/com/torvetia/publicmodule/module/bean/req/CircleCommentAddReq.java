/*
 * Extends BaseRequest with the values for a new circle comment: user, style, text, circle, a flag
 * and a mix id.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 评论 新增
 */
public class CircleCommentAddReq extends BaseRequest {
    public int iUser_id;
    public int iStyle;
    public String sContent;
    public int iCircle_id;
    public int iFlag;
    public int iMix_id;
}
