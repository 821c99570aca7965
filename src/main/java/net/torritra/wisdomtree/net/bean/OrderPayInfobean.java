package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class OrderPayInfobean implements Serializable {
    public String activityPhoto;
    public String activityTitle;
    public String activityDesc;
    public String specialPrice;
    public String orderId;
    public int orderNum;
    public String totalPrice;
}
