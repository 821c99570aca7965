/*
 * Extends BaseRequest with the circle to leave and the user leaving it.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 退出圈子
 *
 */
public class ExitCircleReq extends BaseRequest  {
    public int circle_id;
    public int user_id;
}
