/*
 * Asks for the management info of the watch with device number cid, for a user and child.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 获取手表管理信息接口
 */
public class GetWatchManageInfoRequest extends BaseRequest {

    public String cid; // 设备号
    public int userId;
    public int childId;
}
