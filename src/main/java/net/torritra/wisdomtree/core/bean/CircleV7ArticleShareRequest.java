package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 圈子文章分享信息
 */
public class CircleV7ArticleShareRequest extends BaseRequest {
    public String circle_id;
    public String article_id;
    public String circle_name;
    public int circle_type;
}
