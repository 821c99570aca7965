/*
 * Holds a mobile number, a string user id and a subtype for an invite edit.
 */
package com.torvetia.publicmodule.module.bean.req;

public class EditInviteReq  {
    public String mobile;
    public String user_id;
    public int  subtype;
}
