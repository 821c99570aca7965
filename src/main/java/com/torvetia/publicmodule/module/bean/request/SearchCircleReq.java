/*
 * Paged search request with a keyword string plus a style, user id, page size and page.
 */
package com.torvetia.publicmodule.module.bean.request;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class SearchCircleReq extends BaseRequest {
    public String mData;//搜索关键字
    public int style;
    public int user_id;
    public int size;
    public int page;
}
