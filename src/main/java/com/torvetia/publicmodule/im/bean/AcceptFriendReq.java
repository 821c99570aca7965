/*
 * Request body naming the acting user, the other user and a yes/no decision.
 */
package com.torvetia.publicmodule.im.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 同意好友邀请
 */
public class AcceptFriendReq extends BaseRequest {
    public int user_id; //当前user_id
    public int from_user_id; //来源user_id
    public int is_friend;   //1通过   0拒绝
}
