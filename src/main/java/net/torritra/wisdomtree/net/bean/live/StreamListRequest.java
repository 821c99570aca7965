package net.torritra.wisdomtree.net.bean.live;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class StreamListRequest extends BaseRequest {
    public int userId;
    public int curPage;
    public int pageSize;
}
