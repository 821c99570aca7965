package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AttendanceSearchChildResult extends BaseResult {
    public ArrayList<AttendanceSearchChildItem> data;

    public static class AttendanceSearchChildItem implements Serializable {
        public int childId;
        public String childName;
        public String className;
        public boolean isSelect;
    }
}
