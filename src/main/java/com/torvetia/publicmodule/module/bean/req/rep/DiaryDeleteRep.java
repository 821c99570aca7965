/*
 * Result type that adds only a message string to BaseResult.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class DiaryDeleteRep  extends  BaseResult{
	public String   msg;
}
