/*
 * Holds two user ids as strings: the requester and the target.
 */
package com.torvetia.publicmodule.module.bean.req;

public class DeleteFamilyReq {
    public String user_id;
    public String to_user_id;
}
