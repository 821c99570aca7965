package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AttendanceSearchTeacherResult extends BaseResult {
    public ArrayList<AttendanceSearchTeacherItem> data;

    public static class AttendanceSearchTeacherItem implements Serializable {
        public int teacherId;
        public String teacherName;
        public boolean isSelect;
    }
}
