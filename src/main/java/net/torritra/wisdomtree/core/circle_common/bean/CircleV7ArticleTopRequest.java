package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 置顶/取消置顶文章
 */
public class CircleV7ArticleTopRequest extends BaseRequest {

    public String circle_id;
    public String article_id;
    public int top;             // 1-置顶 0-取消
}
