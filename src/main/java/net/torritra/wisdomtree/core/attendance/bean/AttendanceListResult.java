/*
 * Response envelope whose data is a list of titled groups, each holding PersonBean entries and a
 * click flag. GroupAdapter turns each group into a row, and UnsignedPersonAdapter shows the
 * group's people.
 */
package net.torritra.wisdomtree.core.attendance.bean;

import java.util.ArrayList;

public class AttendanceListResult {
    public Object ver;
    public String code;
    public boolean ret;
    public String currentTime;
    public String msg;
    public ArrayList<DataBean> data;

    public static class DataBean {
        public String title;
        public boolean click;
        public ArrayList<PersonBean> data;
    }

    public static class PersonBean {
        public int id;
        public String name;
        public String machineId;
    }
}
