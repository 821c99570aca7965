/*
 * Request body carrying only the requesting user's id.
 */
package com.torvetia.publicmodule.im.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 返回特殊关注人列表
 */
public class SpecialCareReq extends BaseRequest {
    public int user_id;
}
