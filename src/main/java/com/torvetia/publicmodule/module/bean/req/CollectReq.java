/*
 * Holds user, subject and circle ids as strings, plus int sign and collect type values.
 */
package com.torvetia.publicmodule.module.bean.req;

public class CollectReq {
    public String user_id;
    public String subject_id;
    public String circle_id;
    public int sign;
    public int collect_type;
}
