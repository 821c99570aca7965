package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GeNoAttendanceListResult extends BaseResult {
    public String month_rate;
    public ArrayList<NoAttendanceInfo> card_log;
    public ArrayList<NoAttendanceInfo> leave_info_list;
    public ArrayList<NoAttendanceInfo> non_punch_card_detail;

    public class NoAttendanceInfo implements Serializable {
        public String create_date;
        public String remark;
        public int if_leave;
        public int state;
        public String leave_time;
        public String punch_card_time;
    }
}
