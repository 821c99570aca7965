package net.torritra.wisdomtree.net.bean.punch;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class PunchMonthResult extends BaseResult {
    public ArrayList<PunchDayResult.DayPunchInfo> list;
    public int total;
}
