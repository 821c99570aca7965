/*
 * Request to join a circle, giving its id and a join type code.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class CircleV7JoinRequest extends BaseRequest {
    public String circle_id; // 圈子标识
    public int join_type;// 加入类型：1 - 自动加入 2 - 需要审批的
}
