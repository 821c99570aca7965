package net.torritra.wisdomtree.core.circle_common.bean;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 圈子文章列表
 */
public class CircleArticleListResult extends BaseResultV2 implements Serializable {
    public CircleListData data;

    public static class CircleListData implements Serializable {
        public ArrayList<CircleV7Article> articles;
    }
}
