/*
 * Paged request for a user's circle messages, with a page number, a page size and a style value.
 */
package com.torvetia.publicmodule.module.bean.request;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class CircleMessageReq extends BaseRequest {
    public int iPage;// 页码
    public int iPageSize; // 一页显示的数量
    public int iUser_id;// 用户ID
    public int iStyle;// 请求所在的地址
}
