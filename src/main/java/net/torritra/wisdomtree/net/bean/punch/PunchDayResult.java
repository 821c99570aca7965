package net.torritra.wisdomtree.net.bean.punch;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class PunchDayResult extends BaseResult {
    public String temperatures;
    public ArrayList<DayPunchInfo> list;

    public static class DayPunchInfo implements Serializable {
        public String thumbnail;
        public String pic;
        public String time;
        public String weekday;
        public String cardId;
    }
}
