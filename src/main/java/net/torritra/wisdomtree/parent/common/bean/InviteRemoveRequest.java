/*
 * Carries the id of the invitation being accepted or rejected.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 同意或者拒绝接口
 */
public class InviteRemoveRequest extends BaseRequest {

    public int id;
}
