package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 可发布的范围（分组）列表
 */
public class CircleRangeRequest extends BaseRequest {

}
