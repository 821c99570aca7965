package com.torvetia.publicmodule.nearby.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class SearchFriendReq extends BaseRequest {

    public int user_id;
    public String keywords;
    public int page;
    public int rowsPerPage;
}
