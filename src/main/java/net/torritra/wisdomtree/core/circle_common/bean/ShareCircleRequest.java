package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 圈子分享信息
 */
public class ShareCircleRequest extends BaseRequest {

    public String circle_id;
}
