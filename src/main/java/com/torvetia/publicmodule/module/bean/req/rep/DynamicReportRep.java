/*
 * Result type with an integer status and a message, plus a ReportInfo that echoes the report's
 * target, type ids, user and text.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class DynamicReportRep extends BaseResult {

	public int status;
	public String msg;
	public ReportInfo data;

	public class ReportInfo {
		public int target_id;
		public int type_id;
		public int type;
		public int user_id;
		public String content;
	}
}
