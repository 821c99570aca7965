/*
 * Result type that lists children, each reduced to an integer id and a name.
 */
package com.torvetia.publicmodule.module.bean.req;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class UserChildrep extends BaseResult {
	public ArrayList<ChildInfo> child_list;

	/**
	 * Non-static inner class, so building one by hand needs an enclosing UserChildrep instance.
	 */
	public class ChildInfo {
		public int child_id;
		public String child_name;
	}
}
