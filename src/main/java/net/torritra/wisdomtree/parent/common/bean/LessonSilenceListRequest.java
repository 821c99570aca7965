/*
 * Asks for a child's class silence schedule for a user and device cid.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class LessonSilenceListRequest extends BaseRequest {

    public int userId; // 用户ID
    public int childId; // 孩子ID
    public String cid; // 领舞的设备编号
}
