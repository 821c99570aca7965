/*
 * Extends BaseRequest with phone, code and password, all strings.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class ResetPwdReqV2 extends BaseRequest {
    public String phone;
    public String code;
    public String password;
}
