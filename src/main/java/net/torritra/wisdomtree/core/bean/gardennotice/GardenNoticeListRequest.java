package net.torritra.wisdomtree.core.bean.gardennotice;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 园所通知列表 / 详情
 */
public class GardenNoticeListRequest extends BaseRequest {
    public int userId;
    public int role;        // 1-家长 2-老师 3-园长
    public int classId;
    public int childId;
    public int noticeId;
    public int curPage;
}
