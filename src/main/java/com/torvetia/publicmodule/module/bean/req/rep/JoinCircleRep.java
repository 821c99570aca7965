/*
 * Result of joining a circle, with the user id, circle id and outcome status nested in one data
 * object.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import java.io.Serializable;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class JoinCircleRep extends BaseResult implements Serializable {
    public DataInfo data;

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing JoinCircleRep.
     */
    public class DataInfo {
        public int user_id;
        public int circle_id;
        public int status;// 1.无需验证直接成功，2.需要验证 ，3.其他 ，异常提示
    }
}
