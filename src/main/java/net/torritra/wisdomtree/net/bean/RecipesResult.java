package net.torritra.wisdomtree.net.bean;

public class RecipesResult extends BaseResult {
    public String content;
    public String cookbook_date;
    public int id;
}
