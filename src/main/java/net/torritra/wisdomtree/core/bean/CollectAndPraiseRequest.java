package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * Note that user_id holds the user id, while userId holds the role: 1 is a teacher, 0 is a parent.
 */
public class CollectAndPraiseRequest extends BaseRequest {

	// 点赞/取消点赞；1-赞 2-取消赞
	public int type;
	// 赞或者收藏
	public int maintype;
	// 宝宝圈互动ID
	public int timeline_id;
	// 用户ID
	public int user_id;
	// 用户角色 1- 老师 0-家长
	public int userId;
	// 学校ID
	public int school_id;

}
