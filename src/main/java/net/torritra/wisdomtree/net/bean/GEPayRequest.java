package net.torritra.wisdomtree.net.bean;

public class GEPayRequest extends BaseRequest {
    public int userId;
    public String code;
    public int feeId;
}
