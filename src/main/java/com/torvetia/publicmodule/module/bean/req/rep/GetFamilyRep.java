/*
 * Plain list holder that extends no result type. Inside it Data means the inner class, whose num
 * is text.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.UserInfo;

public class GetFamilyRep {
	 public ArrayList<Data> list; 

	public class Data {
		public int id;
		public String icon;
		public String num;
		public String name;
		public UserInfo user_info;
	}
}
