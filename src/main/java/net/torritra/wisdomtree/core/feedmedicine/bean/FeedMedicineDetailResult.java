package net.torritra.wisdomtree.core.feedmedicine.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 喂药详情
 */
public class FeedMedicineDetailResult extends BaseResultV2 {

    public DataBean data;

    public static class DataBean {
        public FeedDetailInfo feeds;
    }

    public static class FeedDetailInfo {
        public String full_name;    // 申请人
        public String feed_time;    // yyyy-MM-dd HH:mm
        public String content;
        public ArrayList<FeedPicInfo> pics;
    }

    public static class FeedPicInfo {
        public String thumb;
        public String url;
    }
}
