/*
 * Extends BaseRequest with user, style, circle and subject ids, all ints.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class DynamicCollectReq extends BaseRequest {
    public int user_id;
    public int style;
    public int circle_id;
    public int subject_id;
}
