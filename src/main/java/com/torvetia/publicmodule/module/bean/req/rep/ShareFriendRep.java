package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 分享  返回参数类
 *
 */
public class ShareFriendRep extends BaseResult {
    public String url;//分享链接地址
    public String title;//分享标题
    public String content;//分享的文字内容
    public String logo;//图片logo的url
}
