package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 圈子信息
 */
public class CircleInfoRequest extends BaseRequest {

    public String circle_id;
}
