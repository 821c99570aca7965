/*
 * Extends BaseRequest with user, style, circle, a mix id and a flag, all ints.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 动态点赞
 */
public class DynamicPraiseReq extends BaseRequest {
    public int iUser_id;
    public int iStyle;
    public int iCircle_id;
    public int iMix_id;
    public int iFlag;
}
