package com.torvetia.publicmodule.module.bean.request;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 几乎所有圈子的接口，都有user_id和style这两个值，所以其他接口
 * 除了有特别字段的以外，均不再写注释。
 *
 */
public class CircleCommentReq extends BaseRequest {
    /**
     * Used as the dynamic's id.
     */
    public int iMix_id; // 动态ID
    public int iStyle; // 环境
    /**
     * Also marked as a dynamic id, alongside iMix_id.
     */
    public int iFlag; // 动态ID
    public int iCircle_id;// 圈子id
    public String sContent; // 评论内容
    public int iUser_id;//用户id
}
