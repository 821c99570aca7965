package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 点赞/取消点赞
 */
public class CircleV7ArticlePraiseRequest extends BaseRequest {

    public String circle_id;
    public String target_id;
    public int type;            // 0-文章 1-评论
}
