package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NameListResult extends BaseResult {
    public ArrayList<UserInfo> teacher;
    public ArrayList<Group> users;

    public class Group implements Serializable {
        public UserInfo children;
        public String parent;
    }
}
