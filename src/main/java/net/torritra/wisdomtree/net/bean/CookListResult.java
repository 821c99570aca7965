package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

public class CookListResult extends BaseResult {
    public ArrayList<RecipesResult> list;
}
