package net.torritra.wisdomtree.core.im.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 群成员列表、禁言/解除禁言请求
 */
public class MsgOperaRequest extends BaseRequest {

    public int userId;          // 操作人
    public String groupId;
    public String username;     // 被禁言人的环信账号
    public int classId;
    public int userType;
    public int mute;
}
