package net.torritra.wisdomtree.net.bean;

public class PayOrderRequest extends BaseRequest {
    public int userId;
    public String orderId;
    public String payChannel;
}
