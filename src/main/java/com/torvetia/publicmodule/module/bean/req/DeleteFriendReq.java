/*
 * Extends BaseRequest with two int user ids, user_id and from_uid.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class DeleteFriendReq extends BaseRequest {
    public int user_id;
    public int from_uid;
}
