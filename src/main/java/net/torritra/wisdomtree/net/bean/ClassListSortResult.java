package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassListSortResult extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public ArrayList<ClassListResult.ClassInfo> class_list;
        public Master master;

        public static class Master implements Serializable {
            public String name;
            public long create_time;
        }
    }
}
