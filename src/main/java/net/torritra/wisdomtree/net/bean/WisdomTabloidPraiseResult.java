package net.torritra.wisdomtree.net.bean;

public class WisdomTabloidPraiseResult extends BaseResult {
    public int num;
    public String id;
}
