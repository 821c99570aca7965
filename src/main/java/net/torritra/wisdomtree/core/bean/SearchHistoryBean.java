package net.torritra.wisdomtree.core.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 本地缓存的搜索历史
 */
public class SearchHistoryBean implements Serializable {
    public ArrayList<String> historyList;
}
