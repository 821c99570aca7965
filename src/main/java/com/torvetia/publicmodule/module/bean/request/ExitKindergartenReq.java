/*
 * Request with user and school ids and a send_code result flag.
 */
package com.torvetia.publicmodule.module.bean.request;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class ExitKindergartenReq extends BaseRequest {
    
    public int user_id;
    public int school_id;
    public int send_code;   //发送认证码结果标识  1-成功  2：失败
}
