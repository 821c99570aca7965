package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 删除评论
 */
public class CircleV7CommentDeleteRequest extends BaseRequest {

    public String circle_id;
    public String commentId;
}
