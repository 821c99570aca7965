/*
 * Request that binds a card number to a child's wristband, identified by user, child and cid.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 用户扫码绑定卡号（手环打卡）
 *
 */

public class BindAttendCardRequest extends BaseRequest {

    public int userId;//当前用户标识
    public int childId;//当前用户的孩子标识
    public String cid;//手环cid
    public String cardNo;//卡号
}
