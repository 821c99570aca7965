/*
 * Extends BaseRequest with a phone number, a type, a client type and a position value.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class SendSMSReq extends  BaseRequest {
    public String phone;
    public int type;
    public int client_type;
    public int position;
}
