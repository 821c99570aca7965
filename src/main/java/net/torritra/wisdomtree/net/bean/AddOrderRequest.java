package net.torritra.wisdomtree.net.bean;

public class AddOrderRequest extends BaseRequest {
    public int activityId;
    public int orderNum;
    public int userId;
    public String activityPrice;
    public String userName;
    public String userMobile;
    public String totalPrice;
}
