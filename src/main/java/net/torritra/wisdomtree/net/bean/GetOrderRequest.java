package net.torritra.wisdomtree.net.bean;

public class GetOrderRequest extends BaseRequest {
    public int userId;
    public String orderId;
}
