package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

public class RankingLevelResult extends BaseResult {
    public ArrayList<RankingResult.RankingInfo> list;
    public int score_diff;
    public int current_raking;
}
