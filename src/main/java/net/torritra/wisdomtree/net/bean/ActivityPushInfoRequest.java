package net.torritra.wisdomtree.net.bean;

public class ActivityPushInfoRequest extends BaseRequest {
    public int userId;
    public int schoolId;
    public int curPage;
    public int pageSize;
}
