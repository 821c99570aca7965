/*
 * Request body, extending BaseRequest, that names a school, a class and a date plus the set of
 * persons it applies to.
 */
package net.torritra.wisdomtree.core.attendance.bean;

import java.util.Set;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class ReplenishSignRequest extends BaseRequest {

    public int personId;
    /**
     * 幼儿ID
     */
    public int childId;
    /**
     * 学校ID
     */
    public int schoolId;
    /**
     * 班级ID
     */
    public int classId;
    /**
     * 学校名称
     */
    public String schoolIdName;
    /**
     * 班级名称
     */
    public String className;
    /**
     * 学校园长ID
     */
    public int presidentId;
    /**
     * 用户类型老师园长返回0老师返回1
     */
    public int userType;


    /**
     * PersonBean does not override equals or hashCode, so this Set drops only the same object
     * added twice. Two separate beans with equal ids both stay.
     */
    public Set<AttendanceListResult.PersonBean> persons;

    public String date;
}
