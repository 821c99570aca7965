package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class InParkCkassesResult extends BaseResult {
    public int code;
    public InParkCkasses data;
    public String msg;

    public static class InParkCkasses implements Serializable {
        public ArrayList<ParkClasses> classList;
        public int teacherId;
        public String teacherMobile;
    }

    public static class ParkClasses implements Serializable {
        public int isCheck;
        public String className;
        public String schoolName;
        public int schoolId;
        public int classId;
    }
}
