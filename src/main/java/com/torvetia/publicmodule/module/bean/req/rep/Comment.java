/*
 * Serializable comment record. Data.conditionToThis fills these from timeline comments and always
 * sets to_user_id to 0 there. Ids are strings except user_id and to_user_id.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import java.io.Serializable;

public class Comment implements Serializable {
	public String timeline_school_id;
	public int user_id;
	public String user_name;
	public int type;
	public String comment_id;
	public String comment_content;
	public String mongo_comment_id;
	public String datetime;
	public int to_user_id;
	public String to_user_name;


}
