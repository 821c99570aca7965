package net.torritra.wisdomtree.core.bean.bundle;

/**
 * 分享到班级的通知内容（JSON）
 */
public class NoticeContent {
    public String container;    // 通知正文
    public String top_img;      // 活动链接
}
