/*
 * Extends BaseRequest with the values for one page of a circle's details: user, page start,
 * offset, style and circle.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 圈子动态详情
 */
public class CircleDetailsReq extends BaseRequest {
    public int iUser_id;
    public int iPageStart;
    public int iOffset;
    public int iStyle;
    public int iCircle_id;
}
