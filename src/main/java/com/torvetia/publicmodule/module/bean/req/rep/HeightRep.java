/*
 * Serializable list of measurement entries. Inside it Data means the inner class, whose num is a
 * float.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import java.io.Serializable;
import java.util.ArrayList;

public class HeightRep implements Serializable {
	public ArrayList<Data> list;
	public class Data implements Serializable{
		public int id;
		public int child_id;
		public int type;
		public float num;

		public String create_time;
		public String refer;
	}
}
