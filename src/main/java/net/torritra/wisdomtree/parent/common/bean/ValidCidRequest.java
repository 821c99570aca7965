/*
 * Request extending BaseRequest that sends a cid and a user ID.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class ValidCidRequest extends BaseRequest {
    public String cid; // CID
    public int userId; // 用户ID
}
