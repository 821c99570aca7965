/*
 * Request carrying one username string.
 */
package com.torvetia.publicmodule.module.bean.request;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class UserChildReq extends BaseRequest {
    public String username;// 手机号
}
