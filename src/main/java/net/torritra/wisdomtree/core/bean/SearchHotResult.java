package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 热门搜索词
 */
public class SearchHotResult extends BaseResult {
    public ArrayList<String> hot_search_terms;
}
