package net.torritra.wisdomtree.net.bean;

public class SMSConfirmResult extends BaseResult {
    public int second;
    public int expires_in;
    public String title;
    public String content;
}
