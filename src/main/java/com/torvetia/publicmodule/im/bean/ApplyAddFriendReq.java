package com.torvetia.publicmodule.im.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 申请添加好友
 */
public class ApplyAddFriendReq extends BaseRequest {
    /**
     * Sender and target are sent both by id and by name.
     */
    public int user_id;//当前请求人id
    public int to_uid;//申请好友的user_id

    public String to_username; //申请好友的用户名
    public String username;//当前请求人名字
    public String follow_desc;//申请理由
    public String client_type; //设备归属   Android   ios
}
