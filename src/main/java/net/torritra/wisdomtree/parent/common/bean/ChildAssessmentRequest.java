/*
 * Request for a page of child assessment scales; curPage counts from 1.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 发现---儿童量表---列表
 *
 */

public class ChildAssessmentRequest extends BaseRequest {
    public int userId;
    public int curPage;// 从1开始
    public int pageSize;
}
