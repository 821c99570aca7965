/*
 * Result carrying the user id, circle id and status code directly on the object rather than in a
 * nested data object.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class RemoveCircleUserRep extends BaseResult {
    public int user_id;
    public int circle_id;
    public int status;// 1.无需验证直接成功，2.需要验证 ，3.其他 ，异常提示
}
