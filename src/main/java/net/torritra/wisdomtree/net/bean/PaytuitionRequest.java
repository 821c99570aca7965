package net.torritra.wisdomtree.net.bean;

public class PaytuitionRequest extends BaseRequest {
    public int userId;
    public int babyId;
    public int curPage;
    public int pageSize;
}
