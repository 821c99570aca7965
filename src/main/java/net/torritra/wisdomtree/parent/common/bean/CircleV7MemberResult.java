/*
 * Response listing circle members, each with avatar, id, nickname and role.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class CircleV7MemberResult extends BaseResultV2 {

    public Data data;

    public class Data {
        public ArrayList<CircleV7Member> users;
    }

    /**
     * Inner class, so an instance needs an enclosing result object.
     */
    public class CircleV7Member {
        public String avatar;

        public int user_id;
        public String circle_user_nick;
        public int user_role;
    }
}
