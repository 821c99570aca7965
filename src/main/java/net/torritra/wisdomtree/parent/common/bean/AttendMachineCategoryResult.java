/*
 * Response for the attendance-machine check: code is a string and data holds an integer category.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 打卡机：获取打卡机的数据是否是新数据
 *
 */

public class AttendMachineCategoryResult extends BaseResult {

    public String code;			//返回代码（0成功，1失败）

    public AttendMachineCategoryResultData data;

    /**
     * Inner (non-static) class, so an instance needs an enclosing result object.
     */
    public class AttendMachineCategoryResultData {
        public int category;
    }

}
