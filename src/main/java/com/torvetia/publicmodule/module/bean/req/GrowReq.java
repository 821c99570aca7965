/*
 * Extends BaseRequest with a source and three int ids: user, self and self child.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class GrowReq extends BaseRequest {

    public int source;
    public int user_id;
    public int self_id;
    public int self_child_id;
}
