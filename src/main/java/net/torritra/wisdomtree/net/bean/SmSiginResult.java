package net.torritra.wisdomtree.net.bean;

public class SmSiginResult extends BaseResult {
    public int status;
    public int time;
    public int growth;
    public int score;
}
