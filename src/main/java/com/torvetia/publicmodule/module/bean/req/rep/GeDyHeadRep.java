/*
 * Result type with sign-in and task counters, rule and detail texts, picture strings and integer
 * flags. sign_time is its only long field.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class GeDyHeadRep extends BaseResult {

	public int days;
	public int task_total;
	public long sign_time;
	public String task_details;
	public int task;
	public int is_mbere;
	public int is_sign;
	public String task_rule;
	public String mberetext;
	public String sign_pic;
	public String mberet_pic;
}
