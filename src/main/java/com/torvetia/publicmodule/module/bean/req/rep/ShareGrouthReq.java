/*
 * Share request with user and self ids, an object id, timeline and journal references, a share
 * type, an icon and a style value.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class ShareGrouthReq extends BaseRequest {
    public int user_id;
    public int self_id;
    /**
     * object_id and the timeline ids are strings, while user_id and self_id are ints.
     */
    public String object_id;
    public String timeline_school_id;
    public String mongo_timeline_id;
    public String shareType;
    public String icon;
    public int style;
    public String journal_id;
}
