/*
 * Asks for a profile by child and user, with username optional.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class MeRequest extends BaseRequest {

    public int childId; // 孩子id
    public int userId; // 用户id
    public String username;// 可选参数 负责人可查看其他成员
	
}
