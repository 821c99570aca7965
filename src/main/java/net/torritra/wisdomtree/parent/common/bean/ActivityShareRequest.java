/*
 * Request for sharing one activity, naming the user and the activity by its string id.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 发现---美育课堂---活动详情---活动分享
 *
 */

public class ActivityShareRequest extends BaseRequest {
    public int userId;
    public String activityId;
}
