/*
 * Request that names one circle member by circle, user, school, class and child IDs; the field
 * comments mark all five as required.
 */
package net.torritra.wisdomtree.net.bean;

public class ParadiseUserInfoRequest extends BaseRequest {
    public String circle_id;// 	圈子id(必填)
    public int to_user_id;// 	成员ID(必填)
    public int to_school_id;// 	学校ID(必填)
    public int to_class_id;// 	班级ID(必填)
    public int to_child_id;// 	成员宝宝ID(必填)
}
