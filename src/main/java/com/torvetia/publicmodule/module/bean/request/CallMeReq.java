/*
 * Request with a user id and a public flag, where the default value of zero selects public.
 */
package com.torvetia.publicmodule.module.bean.request;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class CallMeReq extends BaseRequest {
    
    public int user_id;
    public int is_public; //0公开，1不公开
}
