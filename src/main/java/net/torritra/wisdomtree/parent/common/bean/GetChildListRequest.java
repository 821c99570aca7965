/*
 * Asks for the list of children linked to a user.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 获取孩子列表
 */
public class GetChildListRequest extends BaseRequest {

    public int userId; // 用户ID
}
