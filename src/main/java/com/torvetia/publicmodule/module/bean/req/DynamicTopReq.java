/*
 * Extends BaseRequest with user, style, circle and subject ids, plus an isTop int that sets the
 * pinned state.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 请求置顶
 */
public class DynamicTopReq extends BaseRequest {
    public int iUser_id;
    public int iStyle;
    public int iCircle_id;
    public int iSubject_id;
    public int isTop;
}
