package com.torvetia.publicmodule.nearby.bean;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 附近家长（及圈子）列表
 */
public class NearbyPatriarchRep extends BaseResult implements Serializable {

    public ArrayList<UserInfo> list;
    public int nextPage;
    public int totalPage;

    public static class UserInfo implements Serializable {
        public String dataType;     // "parents" 家长，否则为圈子
        public int user_id;
        public String name;
        public String username;
        public String head;
        public int sex;             // 1-男 2-女
        public String distance;
        public String last_login_time;
        public String status;
        public String child_birthday;
        public String signature;
        // 圈子
        public int circle_id;
        public String circle_name;
        public String circle_logo;
        public String areaname;
        public int user_count;
    }
}
