package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 文章的收藏/点赞状态与分享信息
 */
public class CollectAndPraiseCommenResult extends BaseResult {
    public CommenData data;

    public static class CommenData {
        public int isCollect;       // 0-未收藏
        public int isPraise;        // 1-已点赞
        public int praiseNum;
        public int goodNum;
        public int commentNum;
        public String title;
        public String summary;
        public String picUrl;
        public String shareUrl;
        public String primitiveUrl; // 原文地址
        public String newsTime;
    }
}
