/*
 * Paged request with a user id and a source code.
 */
package com.torvetia.publicmodule.module.bean.request;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class FriendBabbyReq extends BaseRequest {
    public int user_id;
    public int source;
    public int page;
}
