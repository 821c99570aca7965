/*
 * Asks for the home page of a child for a user, with the device number cid.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 获取首页信息
 */
public class GetHomePageInfoRequest extends BaseRequest {

    public int childId; // 孩子ID
    public int userId; // 用户ID
    public String cid; // 领舞的设备编号
}
