/*
 * Result type listing circle members. Each entry mixes user and child fields, and status is an int
 * while child_status is text.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class CircleUserListRep extends BaseResult {
    public ArrayList<DataInfo> circle_user_list;

    /**
     * Non-static inner class, so each entry is bound to an enclosing CircleUserListRep.
     */
    public class DataInfo{
        public int user_id;
        public int sex;
        public String name;
        public int status;
        public String child_status;
        public int years;
        public int owner;
        public int child_id;
        public String avatar;
        public String school_name;
    }
}
