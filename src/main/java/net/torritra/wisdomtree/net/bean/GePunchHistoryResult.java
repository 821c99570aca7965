package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

public class GePunchHistoryResult extends BaseResult {
    public ArrayList<GeNoAttendanceListResult.NoAttendanceInfo> card_log;
}
