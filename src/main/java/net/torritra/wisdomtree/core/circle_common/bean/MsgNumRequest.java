package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 各类未读消息数
 */
public class MsgNumRequest extends BaseRequest {

    public int toUserId;
}
