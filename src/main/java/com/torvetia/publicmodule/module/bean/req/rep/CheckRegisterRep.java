/*
 * Result type that carries a single integer status beside its inherited members.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class CheckRegisterRep extends BaseResult {
    public int status;
}
