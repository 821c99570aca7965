/*
 * Result holding three lists: the user's current school entries, other school entries and entrance
 * applications. The first two lists hold ParkInfo and the third holds EntranceInfo. All fields are
 * public with no methods, so values are read and set directly.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class MySchoolRep extends BaseResult {

    public ArrayList<ParkInfo> now_list; // 学校列表
    public ArrayList<ParkInfo> list; // 学校列表
    public ArrayList<EntranceInfo> entrance_list; // 入园列表

    /**
     * One school and class membership. The start and end dates are kept as plain strings, not
     * parsed dates.
     */
    public class ParkInfo {
        // 当前学校列表
        public int is_nowschool;
        public int school_id;
        public int class_id;
        public String name;
        public String school_name;
        public String class_name;
        public String start_time; // 2017/5/6 这种格式
        public String end_time; // 2017/6/6 这种格式
    }

    /**
     * One entrance application, with the child, class and school names, a message, an avatar and a
     * review state in messageStatus.
     */
    public class EntranceInfo {
        public int id;
        public String childName;
        public String className;
        public String schoolName;
        public String createTime;
        public String message;
        public String avatar;
        public int messageStatus; // 0待审核 1审核通过 2审核未通过
    }
}
