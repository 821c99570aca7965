/*
 * Extends BaseRequest with the values for one growth record: the value as a string, a date, the
 * growth id and type, and the user.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class AddHeightReq extends  BaseRequest {
    public String num;
    public String date_time;
    public int growth_id;
    public int growth_type;
    public int user_id;
}
