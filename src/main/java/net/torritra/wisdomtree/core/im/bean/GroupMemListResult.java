package net.torritra.wisdomtree.core.im.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 班级群成员：老师（园领导）与幼儿家庭
 */
public class GroupMemListResult extends BaseResultV2 {

    public DataBean data;

    public static class DataBean {
        public ArrayList<ListBean> leaderList;      // 老师
        public ArrayList<ListBean> childFamilyList; // 家长
    }

    /**
     * 按 sortLetter 排序（"!" 老师在前，"#" 其次，然后字母）
     */
    public static class ListBean implements Comparable<ListBean> {
        public int userId;
        public String username;
        public String avatar;
        public String imName;       // 环信账号
        public String groupId;
        public int classId;
        public int status;          // 1-已禁言
        public String sortLetter;   // 本地排序用

        @Override
        public int compareTo(ListBean another) {
            return sortLetter.compareTo(another.sortLetter);
        }
    }
}
