/*
 * Request that asks about a school's attendance machine data, keyed only by schoolId.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 打卡机：获取打卡机的数据是否是新数据
 *
 */

public class AttendMachineCategoryRequest extends BaseRequest {
    public int schoolId;    //		幼儿园编号
}
