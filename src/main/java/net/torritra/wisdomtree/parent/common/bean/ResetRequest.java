/*
 * Request body extending BaseRequest, carrying a user ID and a cid.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class ResetRequest extends BaseRequest {
    public int userId;
    public String cid;
}
