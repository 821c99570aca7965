/*
 * Extends BaseRequest with the user and the circle to join.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class JoinCircleReq extends BaseRequest {
    public int user_id;
    public int circle_id;

}
