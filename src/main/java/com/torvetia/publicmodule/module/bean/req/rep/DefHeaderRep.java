/*
 * Result type carrying a picture string and a picture URL string.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class DefHeaderRep extends BaseResult {
	public String pic;
	public String pic_url;

}
