/*
 * Request to leave a circle, naming it by string id together with the user's role.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class CircleExitRequest extends BaseRequest {
    public String circle_id;
    public int user_role;
}
