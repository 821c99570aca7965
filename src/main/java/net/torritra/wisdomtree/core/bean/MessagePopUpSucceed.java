package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 弹窗消息展示成功上报
 */
public class MessagePopUpSucceed extends BaseRequest {
    public long informationId;
    public int userId;
    public int clientType;
    public int whetherSuccess;  // 1-成功
}
