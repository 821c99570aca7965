/*
 * Extends BaseRequest with the circle, the member to remove (circle_user_id) and user_id.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 移除圈子成员
 *
 */
public class RemoveCircleUserReq extends BaseRequest  {
    public int circle_id;
    public int circle_user_id;
    public int user_id;
}
