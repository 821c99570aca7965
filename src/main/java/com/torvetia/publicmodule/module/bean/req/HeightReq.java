/*
 * Holds paged query values for growth records, chosen by user, child and growth type.
 */
package com.torvetia.publicmodule.module.bean.req;

public class HeightReq  {
    public int user_id;
    public int child_id;
    public int page;
    public int limit; //最大返回个数
    public int growth_type;
}
