/*
 * Extends BaseRequest with user, style, circle and subject for share counting, one id more than
 * CircleDetailShareReq.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 机构动态分享统计
 */
public class SubjectDetailShareReq extends BaseRequest {
    public int iUser_id;
    public int iStyle;
    public int iCircle_id;
    public int iSubject_id;
}
