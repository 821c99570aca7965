package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 培训报名详情
 */
public class TrainDetailResult extends BaseResultV2 {
    public DataBean data;

    public static class DataBean {
        public TrainDetail data;
    }

    public static class TrainDetail {
        public String title;
        public String realName;     // 报名人
        public String mobile;
        public int sex;             // 0-男 1-女
        public String videoPrice;   // 总价
        public int enrollNum;       // 报名数量
        public int isfree;          // 0-免费
        public int payType;         // 1-待支付 2-已支付
        public String payUrl;
    }
}
