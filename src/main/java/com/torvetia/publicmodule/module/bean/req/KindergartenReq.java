/*
 * Extends BaseRequest with a public flag and the user id.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class KindergartenReq extends BaseRequest {
    public int is_public;
    public int user_id;
}
