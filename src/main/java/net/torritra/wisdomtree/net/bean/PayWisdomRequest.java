package net.torritra.wisdomtree.net.bean;

public class PayWisdomRequest extends BaseRequest {
    public int userId;
    public int childId;
    public String id;
    public int type;
    public int wisdomQuantity;
}
