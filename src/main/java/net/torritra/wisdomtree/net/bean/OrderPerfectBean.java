package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class OrderPerfectBean implements Serializable {
    public String specialPrice;
    public String activityPhoto;
    public String activityTitle;
    public String activityDesc;
    public int activityId;
}
