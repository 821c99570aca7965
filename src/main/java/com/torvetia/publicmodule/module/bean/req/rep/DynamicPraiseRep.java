/*
 * Result type that carries an integer status and a message string.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class DynamicPraiseRep extends BaseResult{

	public int status;
	public String msg;
}
