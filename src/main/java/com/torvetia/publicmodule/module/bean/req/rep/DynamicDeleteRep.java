/*
 * Result type that adds an integer status code and a message text.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class DynamicDeleteRep extends BaseResult{

	public int status;
	public String msg;
}
