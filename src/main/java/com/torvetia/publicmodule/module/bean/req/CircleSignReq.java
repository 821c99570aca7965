/*
 * Extends BaseRequest with the user, style and circle ids for a like or unlike.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 点赞或者取消点赞
 */
public class CircleSignReq extends BaseRequest {
    public int iUser_id;
    public int iStyle;
    public int iCircle_id;
}
