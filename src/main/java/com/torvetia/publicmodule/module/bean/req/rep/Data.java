/*
 * Serializable post record, held in lists by DiaryListRep and HPNewDynamicRep, with a converter
 * that fills it from a TimeLineResult.Condition. conditionToThis copies a fixed subset of fields,
 * rebuilds the comment list as package-level Comment objects and returns the same instance. Fields
 * it does not touch keep whatever values they had before the call.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.net.bean.UserInfo;

public class Data implements Serializable {
	public String timeline_school_id;
	public String id;
	public String circle_name;
	public String bucket;
	public String domain;
	public String video_name;
	public ArrayList<PictureBean> pics;
	/**
	 * Starts true, while the other booleans here start false.
	 */
	public boolean isFinish = true;

	public String date;
	public String content;
	public UserInfo from_user;
	public int type;
	public int hidetoolbar;
	public int is_praise;
	public int is_collect;
	public int is_Top;
	public int praise_count;
	public ArrayList<UserInfo> praise_user;
	public String mongo_timeline_id;
	public boolean check_praise ;  
	public boolean check_collect ;
	public int comment_count;
	public ArrayList<Comment> comment_list;
	
	public int reply_count;
	public int issecret;
	public String relation;
	public int sex;
	public String status;
	public int is_friend;
	public String link_info;
	
	public  String circle_id;
	public  String is_delete;
	public  String  subject_id;
	public  boolean check_stick;
	
	public String source;
	public String resource_type;
	public String   url;
	public String  title;
	public String  keyword;
	public String  create_time;

	


	/**
	 * Overwrites this instance instead of building a new one, and returns this for chaining.
	 * Fields it skips, such as is_praise, is_collect, is_Top, circle_id and title, keep their
	 * earlier values, so reusing one Data for several conditions can carry old values over. A null
	 * condition throws a NullPointerException at the first read.
	 */
	public Data   conditionToThis(TimeLineResult.Condition  condition){
		
		// String concatenation turns the source id into text; for example, an id of 42 becomes
		// "42".
		this.id = condition.id+"";
		this.timeline_school_id = condition.timeline_school_id;
		this.bucket = condition.bucket;
		this.domain = condition.domain;
		this.video_name = condition.video_name;
		this.date = condition.date;
		this.content = condition.content;
		this.issecret = condition.issecret;
		this.source = condition.source;
		this.type = condition.type;
		this.from_user = condition.from_user;
		// pics and praise_user are assigned by reference, so this Data and the condition share the
		// same list objects, and a change made through either one shows in both.
		this.pics = condition.pics;
		this.praise_count = condition.praise_count;
		this.praise_user = condition.praise_user;		
	 	this.keyword = condition.keyword;
	 	this.link_info = condition.link_info;
	 	// A fresh list replaces any earlier one, so calling this twice does not append duplicate
	 	// comments.
	 	this.comment_list = new ArrayList<Comment>();
	 	int commentlistsize = ListUtils.size(condition.comment_list);
	 	for(int i=0;i<commentlistsize;i++){
	 		// The name is fully qualified because in this file Comment means the package-level
	 		// class. Each source comment is copied field by field into a new one.
	 		net.torritra.wisdomtree.core.bean.TimeLineResult.Comment commentN1  =  condition.comment_list.get(i);
	 		Comment comment = new Comment();
	 		// The same text conversion as the post id; for example, 7 becomes "7".
	 		comment.comment_id = commentN1.comment_id+"";
	 		comment.comment_content = commentN1.comment_content;
	 		comment.mongo_comment_id = commentN1.mongo_comment_id;
	 		comment.timeline_school_id = commentN1.timeline_school_id;
	 		comment.datetime = commentN1.datetime;
	 		comment.user_id = commentN1.user_id;
			comment.user_name = commentN1.user_name;
			// The source's target user id is not read, so every converted comment gets 0 while
			// to_user_name is still copied.
			comment.to_user_id = 0;
	 		comment.to_user_name = commentN1.to_user_name;
	 		this.comment_list.add(comment);
	 	}
		// Copied from the source as it is, not counted from the rebuilt list, so it can differ
		// from comment_list.size().
		this.comment_count = condition.comment_count;

		
		return  this;
		
	}
	
}
