package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ChildrenListResult extends BaseResult {
    public ArrayList<Children> children;

    public static class Children implements Serializable {
        public int child_id;
        public int is_checked;
        public String avatar;
        public String name;
    }
}
