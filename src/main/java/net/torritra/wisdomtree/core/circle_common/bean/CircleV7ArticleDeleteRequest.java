package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 删除/屏蔽文章或评论
 */
public class CircleV7ArticleDeleteRequest extends BaseRequest {

    public int user_id;
    public String circle_id;
    public String target_id;
    public int target_type;     // 0-文章
    public String create_time;
    public int shield;          // 1-屏蔽
}
