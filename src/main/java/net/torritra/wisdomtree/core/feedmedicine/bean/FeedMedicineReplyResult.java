package net.torritra.wisdomtree.core.feedmedicine.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 喂药回复列表
 */
public class FeedMedicineReplyResult extends BaseResultV2 {

    public DataBean data;

    public static class DataBean {
        public ArrayList<ReplyInfo> replies;
    }

    public static class ReplyInfo {
        public String user_avatar;
        public String user_name;
        public String content;
        public long create_time;
    }
}
