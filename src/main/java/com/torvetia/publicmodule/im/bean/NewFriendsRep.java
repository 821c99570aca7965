/*
 * Reply holding a count string and a list of pending entries, each with ids, profile images and a
 * follow_desc.
 */
package com.torvetia.publicmodule.im.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class NewFriendsRep extends BaseResult {
    public String friend_count;
    /**
     * Starts as an empty list, not null.
     */
    public ArrayList<NewFriend> invite_list = new ArrayList<>();

    public class NewFriend {
        public int circle_follow_id;
        public int uid;
        public String nickname;
        public String sex;
        public String small_img;
        public String big_img;
        public String is_friend;
        public String follow_desc;
    }
}
