/*
 * Request extending BaseRequest that sends a user ID and a child ID.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class WelcomeJoinSchoolRequest extends BaseRequest {
    public int userId;
    public int childId;
}
