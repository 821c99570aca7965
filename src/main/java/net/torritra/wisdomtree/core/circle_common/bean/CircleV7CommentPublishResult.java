package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 发表评论结果，返回新的评论
 */
public class CircleV7CommentPublishResult extends BaseResultV2 {
    public CircleV7CommentsResult.CircleV7Comment data;
}
