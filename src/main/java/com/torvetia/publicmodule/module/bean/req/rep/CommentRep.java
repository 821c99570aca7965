/*
 * Serializable result type for one comment. Here to_user_id and status_id are strings while
 * user_id, id and from_user_id are ints, so matching them against other id fields may need
 * conversion.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import java.io.Serializable;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class CommentRep extends BaseResult implements Serializable{
	 	
		public int user_id;
		public String user_name;
	 	 
		public int id;
		 
		public int from_user_id;
		public String to_user_id;
		public String to_user_name;
		public String comment_content;
		public String datetime;
		public String  status_id;
		public String comments;
	 
}
