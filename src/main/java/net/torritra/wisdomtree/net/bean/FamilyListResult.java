package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FamilyListResult extends BaseResult {
    public boolean need_edit_child;
    public ArrayList<Family> list;
    public String number;

    public class Family implements Serializable {
        public FamilyInfo user_info;
        public String to_mobile;
    }

    public static class FamilyInfo implements Serializable {
        public int user_id;
    }
}
