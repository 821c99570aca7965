package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 评论列表（按 create_time_milli 翻页）
 */
public class CircleV7CommentsRequest extends BaseRequest {

    public String circle_id;
    public String article_id;
    public String parent_id;       // 二级评论所属的一级评论
    public String create_time_milli;
    public int size;
}
