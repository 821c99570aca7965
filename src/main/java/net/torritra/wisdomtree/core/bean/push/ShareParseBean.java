package net.torritra.wisdomtree.core.bean.push;

/**
 * 网页传来的分享内容（JSON）
 */
public class ShareParseBean {
    public String title;
    public String desc;
    public String imgUrl;
    public String shareUrl;
    public String is_share_to_classcircle;  // "1" 同时分享到班级圈
}
