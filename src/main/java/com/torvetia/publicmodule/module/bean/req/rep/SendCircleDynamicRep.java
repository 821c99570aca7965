/*
 * Result telling whether posting is allowed, as a status code, plus a message to show.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class SendCircleDynamicRep extends BaseResult {
    public int status;// 1：有权限 2:没权限  3:其他
    public String msg;// 提示消息
}
