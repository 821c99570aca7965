/*
 * Request body with requester id, target friend id and the remark text.
 */
package com.torvetia.publicmodule.im.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 好友备注
 */
public class SetFriendRemarkReq extends BaseRequest {
    public int user_id;         //请求人id
    public int to_user_id;      //要备注的好友id
    public String follow_remarks;   //备注名称
}
