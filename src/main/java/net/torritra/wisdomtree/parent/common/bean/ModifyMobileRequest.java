/*
 * Asks to change the mobile number for device cid on behalf of a user.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class ModifyMobileRequest extends BaseRequest {
    public int userId;
    public String cid;
    public String mobile;
}
