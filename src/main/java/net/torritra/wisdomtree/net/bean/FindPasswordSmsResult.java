package net.torritra.wisdomtree.net.bean;

public class FindPasswordSmsResult extends BaseResult {
    public String title;
    public String content;
    public int expires_in;
}
