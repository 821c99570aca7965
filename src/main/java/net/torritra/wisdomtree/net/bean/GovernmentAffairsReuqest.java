package net.torritra.wisdomtree.net.bean;

public class GovernmentAffairsReuqest extends BaseRequest {
    public int userType;
    public int userId;
    public int schoolId;
    public int curPage;
    public int pageSize;
}
