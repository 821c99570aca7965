/*
 * Request that saves a child's height and weight, both as strings, for the given user and child.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 保存身高体重
 *
 */

public class ChildDataSaveRequest extends BaseRequest {

    public int userId;   //当前用户标识
    public int childId;  //当前用户的孩子标识
    public String stature; //身高
    public String weight;  //体重
}
