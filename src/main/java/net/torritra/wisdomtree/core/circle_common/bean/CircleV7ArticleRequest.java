package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 文章详情
 */
public class CircleV7ArticleRequest extends BaseRequest {

    public String circle_id;
    public String article_id;
}
