/*
 * Holds the page, user and public flag for a collection list request.
 */
package com.torvetia.publicmodule.module.bean.req;

/**
 * 教师收藏列表请求参数
 */
public class CCollectionReq {
    public int page;
    public int user_id;
    public int is_public;
}
