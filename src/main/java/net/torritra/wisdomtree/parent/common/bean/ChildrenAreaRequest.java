/*
 * Request for the children's area page, keyed by userId.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class ChildrenAreaRequest extends BaseRequest {
    public int userId;
}
