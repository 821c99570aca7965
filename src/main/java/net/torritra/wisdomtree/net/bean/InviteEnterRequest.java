package net.torritra.wisdomtree.net.bean;

public class InviteEnterRequest extends BaseRequest {
    public int userId;
    public int curPage;
    public int pageSize;
}
