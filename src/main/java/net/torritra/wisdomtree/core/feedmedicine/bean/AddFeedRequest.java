package net.torritra.wisdomtree.core.feedmedicine.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 申请喂药
 */
public class AddFeedRequest extends BaseRequest {

    public String content;          // 喂药说明
    public String feed_time;        // yyyy-MM-dd HH:mm:ss
    public ArrayList<PicInfo> pics; // 药品图片

    public static class PicInfo {
        public String thumb;
        public String url;
    }
}
