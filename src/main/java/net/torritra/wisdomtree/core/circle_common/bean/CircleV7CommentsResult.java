/*
 * Response wrapper for a list of article comments. Each comment has an author, a role, content,
 * praise and reply counts, and a list of second-level replies.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class CircleV7CommentsResult extends BaseResultV2 implements Serializable {
	public CircleV7Comments data;

	/**
	 * Holds the comment list returned in data.
	 */
	public class CircleV7Comments {
		public ArrayList<CircleV7Comment> comments;
	}

	public static class CircleV7Comment implements Serializable{
		public String comment_id;

		public int to_user_id;
		public String to_user_nick;

		public CircleV7Article.Content content;
		public String create_time;
		public String create_time_milli;

		public boolean praised;
		public int praises_num;
		public int comments_num;
		/**
		 * The second-level replies under this comment.
		 */
		public ArrayList<CircleV7CommentLv2> comments;

		public CircleV7Article.Author author;

		public CircleV7Article.OperateRole role;

		/**
		 * 用户角色
		 */
		public int user_role;
	}

	/**
	 * A second-level reply carries its author as a bare id and nickname rather than as an Author
	 * object.
	 */
	public static class CircleV7CommentLv2 implements Serializable{
		public int author_id;  // 评论人id

		public int to_user_id;
		public String to_user_nick;

		public CircleV7Article.Content content;
		public String author_nick;
	}
}
