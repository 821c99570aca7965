package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class GetOrderResult extends BaseResult {
    public GetOrderBean data;

    public static class GetOrderBean implements Serializable {
        public String activityTitle;
        public String activityPhoto;
        public String activityEnd;
        public int orderNum;
        public String activityPrice;
        public String verifyCode;
        public String activityId;
    }
}
