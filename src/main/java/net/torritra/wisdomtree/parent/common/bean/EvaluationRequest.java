/*
 * Paged query for evaluations by a user, tied to an activityId and an orderId; curPage and
 * pageSize select the page.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class EvaluationRequest extends BaseRequest {
    public int userId;
    public int pageSize;
    public int curPage;
    public String activityId;
    public String orderId;
}
