/*
 * Request with a circle id and a user id.
 */
package com.torvetia.publicmodule.module.bean.request;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class ExitCircleReq extends BaseRequest {
    public int circle_id;
    public int user_id;
}
