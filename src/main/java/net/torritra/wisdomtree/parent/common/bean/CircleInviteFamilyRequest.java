/*
 * Request that invites a family member to a circle, giving type and target user id.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class CircleInviteFamilyRequest extends BaseRequest {
    public String circle_id;
    public int type;
    public int targetUserId;
}
