package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 问诊详情
 */
public class ProblemInfoRequest extends BaseRequest {
    public int userId;
    public int proId;   // 问题id
}
