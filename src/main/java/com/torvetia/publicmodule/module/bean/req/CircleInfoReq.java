/*
 * Extends BaseRequest with the circle to look up and the user asking for it.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 请求圈子的详细信息
 */
public class CircleInfoReq extends BaseRequest {
    public int circle_id;
    public int user_id;// 目前登录的个人的ID
}
