/*
 * Request that checks whether a phone number may join a class, naming the current user and child,
 * the target class and school, and the new child's name.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 校验手机号是否可以加入班级接口
 *
 */

public class CheckPhoneRequest extends BaseRequest {
    public int userId;  					//当前用户标识
    public int childId; 					//当前用户的孩子标识
    public int classId; 					//要加入的班级标识
    public String childName; 				//新用户的孩子姓名
    public String mobile; 					//要加入的手机号
    public int schoolId;    //要加入的幼儿园id

}
