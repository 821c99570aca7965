/*
 * Request for a paged activity list, filtered by user, school and activity type; curPage and
 * pageSize choose the page.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 发现---美育课堂---活动分类
 *
 */

public class ActivityListRequest extends BaseRequest {
    public int userId;
    public int schoolId;
    public int activityType;
    public int curPage;
    public int pageSize;

}
