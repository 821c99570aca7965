package net.torritra.wisdomtree.net.bean;

public class ZhhListRequest extends BaseRequest {
    public int curPage;
    public int pageSize;
    public int userId;
    public int classifyId;
    public int wisId;
}
