/*
 * Holds an int value and record id, a string user id and a type for an edit.
 */
package com.torvetia.publicmodule.module.bean.req;

public class EditHeightReq  {
    public int num;
    public int id;
    public String user_id;
    public int type;
}
