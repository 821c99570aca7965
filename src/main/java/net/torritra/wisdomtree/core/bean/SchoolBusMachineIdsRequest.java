package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 本园校车考勤机id
 */
public class SchoolBusMachineIdsRequest extends BaseRequest {
    public int schoolId;
}
