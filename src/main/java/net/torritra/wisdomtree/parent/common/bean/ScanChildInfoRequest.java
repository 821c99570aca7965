/*
 * Request extending BaseRequest that sends a user ID, a user type and a machine alias.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class ScanChildInfoRequest extends BaseRequest {
    public int userId; // 用户ID
    public int userType; // 用户角色
    public String machineAlias; // 考勤机别名
}
