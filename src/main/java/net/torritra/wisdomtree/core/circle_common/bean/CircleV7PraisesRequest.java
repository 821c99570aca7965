package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 点赞列表（按 create_time_milli 翻页）
 */
public class CircleV7PraisesRequest extends BaseRequest {

    public String circle_id;
    public String target_id;
    public int type;
    public String create_time_milli;
    public int size;
}
