/*
 * Asks whether a user is a guardian of a given child.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 判断是否为监护人
 */
public class IsParentRequest extends BaseRequest {

    public int userId; // 用户ID
    public int childId; // 孩子ID
}
