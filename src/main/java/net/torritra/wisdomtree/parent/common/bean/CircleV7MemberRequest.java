/*
 * Request for a page of circle members.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class CircleV7MemberRequest extends BaseRequest {
    public String circle_id;
    public int pageSize;
    public int pageNo;
}
