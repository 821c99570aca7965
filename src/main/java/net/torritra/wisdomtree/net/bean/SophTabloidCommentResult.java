package net.torritra.wisdomtree.net.bean;

public class SophTabloidCommentResult extends BaseResult {
    public int id;
    public String contentUrl;
    public int commentNum;
    public String praiseId;
    public String title;
    public String summary;
    public String cover;
    public int praiseNum;
    public String shareUrl;
}
