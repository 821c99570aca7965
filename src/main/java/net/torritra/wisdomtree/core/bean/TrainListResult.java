package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 我的培训列表
 */
public class TrainListResult extends BaseResultV2 {
    public TrainInfo data;

    public static class TrainInfo {
        public ArrayList<MyTrain> list;

        public static class MyTrain {
            public String title;
            public String videoPrice;   // 总价
            public int enrollNum;       // 数量
            public String videoPhotoUrl;
            public int isvideo;         // 1-视频
            public int isfree;          // 0-免费
            public int payType;         // 1-待支付 2-已支付
            public String payUrl;
        }
    }
}
