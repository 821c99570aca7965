/*
 * Request carrying only a user id and a style value.
 */
package com.torvetia.publicmodule.module.bean.request;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class ClearCircleMessageReq extends BaseRequest {
    public int iUser_id;
    public int iStyle;
}
