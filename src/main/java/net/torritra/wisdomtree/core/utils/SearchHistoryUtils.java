/*
 * Keeps the last ten search strings, newest first, in a SearchHistoryBean cached under a fixed
 * key. Adding a string moves an existing copy to the front instead of storing it twice; removing
 * one string deletes it and saves the bean again.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.bean.SearchHistoryBean;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class SearchHistoryUtils {
    public static void addSearchHistory(Context context, String searchContent) {
        SearchHistoryBean searchHistoryBean =
                CacheUtils.readObject(context, "search_history_list", SearchHistoryBean.class);
        ArrayList<String> searchHistoryList;
        if (null != searchHistoryBean) {
            searchHistoryList = searchHistoryBean.historyList;
            // When the list is full, a repeated term is taken out and put back at the front;
            // otherwise the oldest, last entry is dropped. For example, with 10 entries a new term
            // removes the oldest and the list stays at 10.
            if (ListUtils.size(searchHistoryList) >= 10) {
                if (searchHistoryList.contains(searchContent)) {
                    searchHistoryList.remove(searchContent);
                } else {
                    searchHistoryList.remove(ListUtils.size(searchHistoryList) - 1);
                }
            } else {
                // Below the limit, a duplicate is removed before being put back at index 0, so
                // each string appears at most once.
                if (searchHistoryList.contains(searchContent)) {
                    searchHistoryList.remove(searchContent);
                }
            }
            searchHistoryList.add(0, searchContent);
            CacheUtils.saveObject(context, "search_history_list", searchHistoryBean);
        } else {
            // On first use, a bean holding just this one string is created and saved.
            searchHistoryBean = new SearchHistoryBean();
            searchHistoryList = new ArrayList<>();
            searchHistoryList.add(0, searchContent);
            searchHistoryBean.historyList = searchHistoryList;
            CacheUtils.saveObject(context, "search_history_list", searchHistoryBean);
        }
    }

    public static void removeSearchHistory(Context context, String searchContent) {
        SearchHistoryBean searchHistoryBean =
                CacheUtils.readObject(context, "search_history_list", SearchHistoryBean.class);
        if (null != searchHistoryBean) {
            ArrayList<String> searchHistoryList = searchHistoryBean.historyList;
            if (searchHistoryList.contains(searchContent)) {
                searchHistoryList.remove(searchContent);
            }
            // The bean is saved even when the string was not in the list.
            CacheUtils.saveObject(context, "search_history_list", searchHistoryBean);
        }
    }
}
