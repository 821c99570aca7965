package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * Status reply that also carries extra fields some callers read.
 */
public class StatusMsgRep extends BaseResult {
    public int status;//是否有权限返回 1：有权限 2：无权限 3:其他
    /**
     * Stays -1 when the reply leaves it out, which tells "not sent" apart from 0.
     */
    public int user_add_info = -1;// 百宝箱返回，是否添加自己宝宝信息
    public String avatar_url; // 积分绑定头像
    public String msg;
}
