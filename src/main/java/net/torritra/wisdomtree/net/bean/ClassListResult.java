package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassListResult extends BaseResult {
    public ArrayList<ClassInfo> list;

    public class ClassInfo implements Serializable {
        public String class_name;
        public int class_id;
    }
}
