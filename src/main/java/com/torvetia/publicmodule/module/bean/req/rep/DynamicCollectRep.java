/*
 * Result type that adds an integer status and a message string to BaseResult.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class DynamicCollectRep extends BaseResult{

	public int status;
	public String msg;
}
