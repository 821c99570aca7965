package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 静音删除、启用禁用设置接口
 *
 */

public class DeleAndDisableSilenceRequest extends BaseRequest {
    public int userId;  //当前用户标识
    public int childId; //当前用户的孩子标识
    public String cid;  //手环cid
    public int timeId;  //幼儿园静音时间段id
    /**
     * type is 1 to delete a time period and 2 to enable or disable it.
     */
    public int type;    //1删除静音时间段 2.启用禁用静音的时间段
}
