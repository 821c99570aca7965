/*
 * Response listing families in a circle: each ChildInfo names a child and its member users.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class CircleFamilyListResult extends BaseResultV2 {
    public ArrayList<ChildInfo> data;

    public class ChildInfo {
        /**
         * Sent next to the users list, so it need not equal users.size().
         */
        public int user_count;
        public int child_id;
        public String child_name;
        public ArrayList<FamliyMember> users;
    }

    public class FamliyMember {
        public int user_id;
        public String icon;
        public String nick_name;
        public String name;
        public int user_role;
    }
}
