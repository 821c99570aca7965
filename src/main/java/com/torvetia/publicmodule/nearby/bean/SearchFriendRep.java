package com.torvetia.publicmodule.nearby.bean;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 搜索好友结果
 */
public class SearchFriendRep extends BaseResult {

    public String friend_count;
    public ArrayList<UserList> userList;

    public static class UserList implements Serializable {
        public int user_id;
        public String nickname;
        public String small_img;
        public String sex;          // "1" 男
        public int is_friend;       // 0-不是好友
    }
}
