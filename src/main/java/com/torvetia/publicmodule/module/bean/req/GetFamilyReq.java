/*
 * Holds a string user id and an int type for a family lookup.
 */
package com.torvetia.publicmodule.module.bean.req;

public class GetFamilyReq {
    public String user_id;
    public int type;
}
