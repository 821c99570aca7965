/*
 * Request data that ties one new signature text to one user and one circle.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class UpdateCircleSignatureReq extends BaseRequest {
	public int user_id;
	public int circle_id;
	public String signature;
}
