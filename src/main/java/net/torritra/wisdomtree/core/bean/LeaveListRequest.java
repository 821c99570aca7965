package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.bean.BaseRequest;

public class LeaveListRequest extends BaseRequest {

	/**
	 * Read from the current user's info when the request is built.
	 */
	public int schoolId = App.getUserInfo().school_id;//		是	int	个人信息中的school_id
	public int classId;		//否	int	传class_id则查询当前班级
	public int userType;		//是	int	用户角色(1教师 0未知  2家长) 来查询谁的包括<我的审批假条>与<假条查询,周边假条>
	public int personId;		//是	int	请假人personId来查询当前是谁的<我的假条>
	/**
	 * curPage starts at 0 unless the caller sets it.
	 */
	public int pageSize = 20;		//是	int	分页总数
	public int curPage;
	public String searchDate;//		否	String	查询时间
}
