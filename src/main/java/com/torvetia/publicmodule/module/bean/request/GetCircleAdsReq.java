package com.torvetia.publicmodule.module.bean.request;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * Request for circle ads of one kind.
 */
public class GetCircleAdsReq extends BaseRequest {
    public int type; //1-图片列表广告  2-小喇叭 3-新人指南  4-编辑器顶部广告  5-波波树助手
    public int user_id;
    /**
     * Set together with type to choose where the ads are shown.
     */
    public int ads_type;    //1-我的圈子，2-新人指南
}
