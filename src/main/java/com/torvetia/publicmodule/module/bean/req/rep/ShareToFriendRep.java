/*
 * Result carrying a link, title, text and image address that make up one share.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class ShareToFriendRep extends BaseResult {
    public String url;// 链接
    public String title;// 标题
    public String content;// 内容
    public String image_url;// 图片url
}
