/*
 * Empty BaseRequest subtype that declares no fields or methods.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class FamilyListRep extends BaseRequest {
	}
