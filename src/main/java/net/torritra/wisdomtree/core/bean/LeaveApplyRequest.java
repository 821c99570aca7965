package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.bean.BaseRequest;

public class LeaveApplyRequest extends BaseRequest {

	/**
	 * These defaults are read from App.getUserInfo() when the request is built, so building it
	 * needs a logged-in user.
	 */
	public int schoolId = App.getUserInfo().school_id;//		是	int	个人信息中的school_id
	public int classId = App.getUserInfo().class_id;		//否	int	传class_id则查询当前班级
	public int applicant = App.getUserInfo().user_id;		//是	int	上报人
	public int personId;		//是	int	请假人
	/**
	 * The value comes from App.getCacheSize(), not from the user's role.
	 */
	public int userType = App.getCacheSize();		//是	int	请假人userType(1教师 0未知  2家长)
	public int leaveType = 1;		//	是	int	假别
	public String startTime;		//是	String	开始时间
	public String endTime;		//是	String	结束时间
	public String leaveReason;
}
