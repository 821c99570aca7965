package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 消息通道（小秘书、弹窗消息）
 */
public class MessageAisleRequest extends BaseRequest {
    public int classify;
    public int userId;
    public int clientType;
    public int isVip;
    public int pageNo;
}
