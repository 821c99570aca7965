/*
 * Extends BaseRequest to name an entry by its id and its two timeline ids, together with the user.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class DiaryDeleteReq extends BaseRequest {
    public String id;
    public int user_id;
    public String mongo_timeline_id;
    public String timeline_school_id;
}
