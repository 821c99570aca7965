/*
 * Extends BaseRequest for a report: the user, a type id, a type, a style and the target id.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 动态举报
 */
public class DynamicReportReq extends BaseRequest {

	public int user_id;
	public int type_id;
	public int type;
	public int style;
	public int target_id;
}
