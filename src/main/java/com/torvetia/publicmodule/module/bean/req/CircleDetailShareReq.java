/*
 * Extends BaseRequest with the user, style and circle ids sent for share counting.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 群动态分享统计
 *
 */
public class CircleDetailShareReq extends BaseRequest {
    public int iUser_id;
    public int iStyle;
    public int iCircle_id;
}
