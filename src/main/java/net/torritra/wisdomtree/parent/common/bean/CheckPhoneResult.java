/*
 * Response to the phone check; data holds the toChildId integer.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 校验手机号是否可以加入班级接口
 *
 */

public class CheckPhoneResult extends BaseResultV2 {

    public CheckPhoneData data;

    /**
     * Inner class bound to an enclosing result instance.
     */
    public class CheckPhoneData {
        public int toChildId;
    }
}
