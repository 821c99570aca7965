package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 培训报名详情
 */
public class TrainDetailRequest extends BaseRequest {
    public int userId;
    public int id;          // 培训视频id
    public String orderId;
}
