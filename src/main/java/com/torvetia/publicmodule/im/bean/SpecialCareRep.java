/*
 * Reply holding favorite_list, whose entries carry the target user's to_uid, nickname, images,
 * child_relation, circle_follow_id and remark.
 */
package com.torvetia.publicmodule.im.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class SpecialCareRep extends BaseResult {
    public ArrayList<SpecialCareFriend> favorite_list;

    public class SpecialCareFriend {
        public int to_uid;
        public String nickname;
        public String small_img;
        public String big_img;
        public String child_relation;
        public int circle_follow_id;
        public String follow_remarks;
    }
}
