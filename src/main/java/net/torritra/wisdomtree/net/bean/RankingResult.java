package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RankingResult extends BaseResult {
    public ArrayList<RankingInfo> list;
    public String grade_url;
    public int score_diff;
    public int current_raking;
    public String avatar;
    public int child_month_score;

    public static class RankingInfo implements Serializable {
        public int raking;
        public String head;
        public String name;
    }
}
