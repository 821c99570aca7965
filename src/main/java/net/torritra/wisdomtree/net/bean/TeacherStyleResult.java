package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TeacherStyleResult extends BaseResult {
    public ArrayList<Teacher> teachers;

    public static class Teacher implements Serializable {
        public String name;
        public String url;
    }
}
