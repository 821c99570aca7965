package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MasterMailBoxReplyListResult extends BaseResult {
    public String content;
    public User user;
    public String create_time;
    public ArrayList<mails> mails;
    public int total_number;

    public static class mails implements Serializable {
        public User user;
        public int id;
        public String content;
    }

    public static class User implements Serializable {
        public int type;
        public int user_id;
        public String name;
        public String call;
        public String class_name;
    }
}
