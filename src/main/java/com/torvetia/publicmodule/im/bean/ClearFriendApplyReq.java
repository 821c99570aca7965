/*
 * Request body: one user id plus a list of single-field circle_follow_id wrappers.
 */
package com.torvetia.publicmodule.im.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 清空全部申请的接口
 */
public class ClearFriendApplyReq extends BaseRequest {
    public int user_id;  //当前请求人id
    public ArrayList<ToUserID> circle_follow_ids;

    public class ToUserID {
        public int circle_follow_id;
    }
}
