package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 发文章/评论的权限
 */
public class CircleV7LimitsRequest extends BaseRequest {

    public String circle_id;
}
