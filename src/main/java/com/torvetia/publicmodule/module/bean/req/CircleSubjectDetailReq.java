/*
 * Extends BaseRequest with paging values for one subject inside a circle: user, page start,
 * offset, style, circle and subject.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 机构圈子动态详情
 */
public class CircleSubjectDetailReq extends BaseRequest {

	public int iUser_id;
	public int iPageStart;
	public int iOffset;
	public int iStyle;
	public int iCircle_id;
	public int iSubject_id;
}
