package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * Request data that pairs a user id with an integer style choice.
 */
public class UploadUserFloweReq extends BaseRequest {
	public int user_id;
	public int style;
}
