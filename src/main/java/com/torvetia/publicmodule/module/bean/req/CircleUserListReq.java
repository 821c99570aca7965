/*
 * Extends BaseRequest with the values for listing a circle's members: keyword filter, page size,
 * page, circle and user.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class CircleUserListReq extends BaseRequest {
    public String keywords;
    public int page_size;
    public int page;
    public int circle_id;
    public int user_id;
}
