package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 圈子置顶文章列表
 */
public class CircleTopArticleRequest extends BaseRequest {

    public String circle_id;
}
