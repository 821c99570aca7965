/*
 * Result type for one praise record: an integer id and user id, a target status id as text, a
 * time, a username and a message.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class DiaryPraiseRep extends BaseResult {
	
        public int id;
        public int user_id;
        public String statues_id;
        public String datetime;
        public String username;
		public String msg;

	
}
