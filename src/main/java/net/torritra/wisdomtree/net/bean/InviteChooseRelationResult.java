package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class InviteChooseRelationResult extends BaseResult {
    public ArrayList<Roles> roles;

    public static class Roles implements Serializable {
        public String name;
        public int id;
        public boolean isSelect;

        /** 关系滚轮显示 name */
        @Override
        public String toString() {
            return name;
        }
    }
}
