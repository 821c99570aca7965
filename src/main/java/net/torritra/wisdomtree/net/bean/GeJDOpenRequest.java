package net.torritra.wisdomtree.net.bean;

public class GeJDOpenRequest extends BaseRequest {
    public int userId;
    public int feeId;
}
