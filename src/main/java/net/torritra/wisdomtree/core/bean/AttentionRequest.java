package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 我的关注列表
 */
public class AttentionRequest extends BaseRequest {

    public int userId;
    public int curPage;
    public int pageSize;
}
