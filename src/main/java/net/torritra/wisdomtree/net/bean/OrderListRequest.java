package net.torritra.wisdomtree.net.bean;

public class OrderListRequest extends BaseRequest {
    public int userID;
    public int curPage;
    public int pageSize;
    public int queryType;
}
