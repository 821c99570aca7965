/*
 * Extends BaseRequest with the values for a like on a status: two timeline ids, the status id, the
 * user and a source.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class DiaryPraiseReq extends BaseRequest {
    public String timeline_school_id;
    public String mongo_timeline_id;
    public String status_id;
    public int user_id;
    public int source;
}
