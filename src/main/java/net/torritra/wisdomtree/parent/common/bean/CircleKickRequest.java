/*
 * Request that removes a user from a circle by circle id and user id.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class CircleKickRequest extends BaseRequest {
    public String circle_id;
    public int userId;
}
