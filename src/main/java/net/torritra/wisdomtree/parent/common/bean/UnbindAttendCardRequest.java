/*
 * Request extending BaseRequest carrying a cid string and a user ID.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class UnbindAttendCardRequest extends BaseRequest {
    public String cid;
    public int userId;
}
