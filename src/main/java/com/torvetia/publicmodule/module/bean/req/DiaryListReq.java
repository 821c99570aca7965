/*
 * Extends BaseRequest for a paged list: an entry id, two timeline ids, two user ids (self_id and
 * user_id), the page and a source.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class DiaryListReq extends BaseRequest {
    public String id;
    public int self_id;
    public String mongo_timeline_id;
    public String timeline_school_id;
    public int page;
    public int user_id;
    public int source;
}
