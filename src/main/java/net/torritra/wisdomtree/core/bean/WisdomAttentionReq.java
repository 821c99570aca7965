package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 关注/取消关注智慧号
 */
public class WisdomAttentionReq extends BaseRequest {
    public int wisId;
    public int userId;
    public int sourceType;
}
