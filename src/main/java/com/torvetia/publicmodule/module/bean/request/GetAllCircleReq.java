/*
 * Paged circle listing request with a user id, page size, style and page number.
 */
package com.torvetia.publicmodule.module.bean.request;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class GetAllCircleReq extends BaseRequest {
    public int user_id;
    public int size;
    public int style;
    public int page;
}
