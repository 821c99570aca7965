/*
 * Unread-message request for a target user, with bizType and the business id carried in bak1.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class GrowthUnReadMsgRequest extends BaseRequest {
    public int toUserId;
    public int bizType;//1评论成功/2删除成功
    public String bak1;//bizId


}
