/*
 * Extends BaseRequest with one extra value, the int user id.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class GeDyHeadReq extends BaseRequest {
    public int user_id;
}
