package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * Paged request for a child's tuition bills at one school.
 */
public class GeTuitionRequest extends BaseRequest {

    public int schoolId;
    public int userId;
    public int babyId;
    public int pageSize;
    public int curPage;
}
