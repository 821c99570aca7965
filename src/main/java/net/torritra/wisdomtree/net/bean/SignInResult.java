package net.torritra.wisdomtree.net.bean;

public class SignInResult extends BaseResult {
    public int score;
    public String button;
    public String prompt_language;
    public int type;
    public String link_url;
    public int status;
    public long sign_time;
}
