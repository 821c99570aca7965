/*
 * Request body with a user id, a page size and a page number.
 */
package com.torvetia.publicmodule.im.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class MyFriendsReq extends BaseRequest {
    public int user_id;
    public int rowsPerPage;
    public int page;
}
