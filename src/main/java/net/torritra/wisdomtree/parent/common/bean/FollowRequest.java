/*
 * Follow request from a user and child toward another child, with a subType for the kind.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class FollowRequest extends BaseRequest {
    public int userId;
    public int toChildId;
    public int subType;
    public int childId;
}
