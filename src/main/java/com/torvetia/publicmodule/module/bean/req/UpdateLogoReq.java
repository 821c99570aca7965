/*
 * Request data that names a user, a circle and the new circle logo string.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class UpdateLogoReq extends BaseRequest {
	public int user_id;
	public int circle_id;
	public String circle_logo;
}
