/*
 * Extends BaseRequest with paging values (page and size), user_id, to_user_id and a style.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 新版机构动态请求参数
 *
 */
public class HPNewDynamicReq extends  BaseRequest {
    public int page;
    public int size;
    public int user_id;
    public int to_user_id;
    public int style;
}
