package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 家长乐园通用请求（个人资料、我的幼儿园、推荐好友等）
 */
public class NewParadiseReq extends BaseRequest {
    public int user_id;
    public int is_public;
    public boolean needsIsFriend;   // 查看他人资料时返回是否好友
}
