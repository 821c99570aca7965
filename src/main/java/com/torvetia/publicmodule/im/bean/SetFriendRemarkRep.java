/*
 * Reply that adds user_id, to_user_id and follow_remarks to BaseResult.
 */
package com.torvetia.publicmodule.im.bean;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class SetFriendRemarkRep extends BaseResult {
    public int user_id;
    public int to_user_id;
    public String follow_remarks;
}
