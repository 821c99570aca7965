/*
 * Request body carrying only the user id.
 */
package com.torvetia.publicmodule.im.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class NewFriendsReq extends BaseRequest {
    public int user_id;
}
