package com.torvetia.publicmodule.im.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 取消特别关心
 */
public class CancelSpecialCareReq extends BaseRequest {
    public int user_id;         //请求人id
    public int to_user_id;      //被关心的人id
    /**
     * The same request both sets and clears the flag, chosen by this code.
     */
    public int favorite;        //操作码 0取消   1关心
}
