/*
 * Holds a string user id and a string record id for a delete.
 */
package com.torvetia.publicmodule.module.bean.req;

public class GrowDeleteReq {
    public String user_id;
    public String id;
}
