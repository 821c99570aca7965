package net.torritra.wisdomtree.core.feedmedicine.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 喂药申请列表
 */
public class FeedMedicineListResult extends BaseResultV2 {

    public DataBean data;

    public static class DataBean {
        public ArrayList<FeedInfo> feeds;
    }

    public static class FeedInfo {
        public long feed_medicine_id;
        public String full_name;    // 申请人
        public String feed_time;
        public String content;
        public boolean is_new;      // 未读
    }
}
