package net.torritra.wisdomtree.net.bean;

public class KindergartenPayRequest extends BaseRequest {
    public int userId;
    public int payTool;
    public String tradeNumber;
}
