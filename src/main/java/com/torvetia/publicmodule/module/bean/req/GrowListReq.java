package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class GrowListReq extends BaseRequest {

	/**
	 * actionType 0 refreshes from the first page; 1 loads the next page.
	 */
	public int childId;    //孩子ID
	public int curPage; //当前页
	public int userId;
	public int actionType; //默认传0 表示刷新数据；1-表示加载更多
	public int isTeacher; // 1-老师 0-家长
}
