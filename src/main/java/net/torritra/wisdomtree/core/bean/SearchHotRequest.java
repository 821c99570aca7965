package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 热门搜索词 / 内容搜索
 */
public class SearchHotRequest extends BaseRequest {
    public int user_id;
    public String query;
    public int curPage;
    public int pageSize;
}
