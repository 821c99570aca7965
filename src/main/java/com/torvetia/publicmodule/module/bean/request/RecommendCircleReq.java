/*
 * Paged request with a user id, page, page size and style.
 */
package com.torvetia.publicmodule.module.bean.request;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 推荐圈子相关
 */
public class RecommendCircleReq extends BaseRequest {
    public int user_id;
    public int page;
    public int size;
    public int style;
}
