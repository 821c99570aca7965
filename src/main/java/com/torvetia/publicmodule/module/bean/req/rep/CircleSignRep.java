/*
 * Result type that carries a message string and an integer status.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class CircleSignRep extends BaseResult {
    public String  msg;
    public int status;
}
