/*
 * Asks for the menu area of one child for a user, tagged with an app type.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class FindMenuAreaRequest extends BaseRequest {
    public int userId;
    public int childId;
    public int appType;
}
