package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VisitorsRecordResult extends BaseResult {
    public ArrayList<Visitor> list;

    public static class Visitor implements Serializable {
        public int type;
        public String name;
        public String call;
        public int user_id;
        public int child_id;
        public String avatar;
        public int is_class_star;
        public int is_member;
        public String birthday;
        public long create_time;
        public int total;
    }
}
