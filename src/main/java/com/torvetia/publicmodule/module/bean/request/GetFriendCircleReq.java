/*
 * Paged request with a user id, page, page size and style, the same fields as GetAllCircleReq.
 */
package com.torvetia.publicmodule.module.bean.request;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class GetFriendCircleReq extends BaseRequest {
    public int user_id;
    public int page;
    public int size;
    public int style;
}
