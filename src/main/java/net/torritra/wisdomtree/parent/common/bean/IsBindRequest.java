/*
 * Asks whether the device cid is bound, for a user.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 是否已绑定
 */
public class IsBindRequest extends BaseRequest {

    public int userId;
    public String cid;
}
