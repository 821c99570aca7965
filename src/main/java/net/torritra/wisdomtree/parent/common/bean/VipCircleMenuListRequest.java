/*
 * Request extending BaseRequest that carries one circle_id string.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class VipCircleMenuListRequest extends BaseRequest {
    public String circle_id;
}
