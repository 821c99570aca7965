/*
 * Request that removes a phone number from a device's whitelist, naming the operating user, child
 * and device cid.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 删除白名单接口
 *
 */

public class DeleWhileListRequest extends BaseRequest {

    public int opUser; //	操作用户标识
    public int childId; //	节点标识
    public String mobile; //手机号码
    public String cid; //设备cid
}
