/*
 * Asks for one child's profile by childId.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 获取儿童信息
 */
public class GetChildInfoRequest extends BaseRequest {

    public int childId; // 孩子ID

}
