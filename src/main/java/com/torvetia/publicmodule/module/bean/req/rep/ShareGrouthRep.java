package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * Reply to a growth share request, with the content to share when allowed.
 */
public class ShareGrouthRep extends BaseResult {
    public int status;//1：有权限  2：无权限 3:其他
    public String content;//标题
    public String user_name; //姓名
    public String url;// 图片logo的url
    public String call; //称呼
    /**
     * A single string, not a list, even though several pictures may be meant.
     */
    public String pics; //图片地址
}
