/*
 * Empty BaseResult subtype that declares no fields or methods.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class DeleteFriendRep extends BaseResult {
	 
}
