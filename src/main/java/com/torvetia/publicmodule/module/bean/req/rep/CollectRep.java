/*
 * Serializable list holder that extends no result type. Inside it the name Data means the inner
 * class, not the package-level Data.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.UserInfo;

public class CollectRep implements Serializable {
	 public ArrayList<Data> list;
	
	public class Data implements Serializable{

		public int id;
		public String name; 
		public int icon;
		public int num;
		public UserInfo user_info;
	}
}
