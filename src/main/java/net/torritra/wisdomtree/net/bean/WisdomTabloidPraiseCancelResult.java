package net.torritra.wisdomtree.net.bean;

public class WisdomTabloidPraiseCancelResult extends BaseResult {
    public int num;
}
