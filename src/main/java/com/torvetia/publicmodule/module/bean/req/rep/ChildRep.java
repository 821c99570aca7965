/*
 * Result type that returns an integer status, a message, an avatar string and one child record
 * typed as UserInfo.Children.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.UserInfo;

public class ChildRep extends BaseResult {

	public int    status;
	public String msg;
	public String avatar;
	public UserInfo.Children child_info;
}
