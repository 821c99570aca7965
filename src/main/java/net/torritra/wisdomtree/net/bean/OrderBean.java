package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class OrderBean implements Serializable {
    public String orderDetail;
    public String createTime;
    public int orderNum;
    public String orderTotalPrice;
    public String activityPrice;
    public String activityPhoto;
    public int orderStatus;
    public String activityDesc;
    public String orderId;
    public String endDate;
    public String verifyCode;
    public String consumptionTimeStr;
    public int activityId;
    public String activityUrl;
}
