package net.torritra.wisdomtree.net.bean;

public class SmCircleHeadInfoResult extends BaseResult {
    public String avatar;
    public String wall;
    public int surplus;
    public int level;
    public int area_rank;
    public String level_list;
    public String flower_info;
    public String flower_rank;
    public String level_info;
    public int status;
    public int time;
}
