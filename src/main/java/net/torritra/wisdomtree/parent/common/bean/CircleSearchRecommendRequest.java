/*
 * Request for a page of recommended circles by pageSize and pageNo.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class CircleSearchRecommendRequest extends BaseRequest {
    public int pageSize;
    public int pageNo;
}
