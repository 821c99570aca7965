/*
 * Result type holding package-level Data posts plus a total count and integer friend and virtual
 * flags.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class DiaryListRep extends BaseResult {
        public int total_number;
        public int friend_more;		
        public int is_friend;
		public int is_virtual;
	    public ArrayList<Data> statuses ;
}
