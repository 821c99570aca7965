/*
 * Result type that echoes integer circle and user ids, with the status held as text.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class ExitCircleRep extends BaseResult {

	public int circle_id;
	public String status;
	public int user_id;

}
