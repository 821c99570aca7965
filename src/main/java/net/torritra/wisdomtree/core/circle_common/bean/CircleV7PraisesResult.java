package net.torritra.wisdomtree.core.circle_common.bean;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 点赞列表
 */
public class CircleV7PraisesResult extends BaseResultV2 {
    public PraisesData data;

    public static class PraisesData {
        public ArrayList<CircleV7Praise> praises;
    }

    public static class CircleV7Praise implements Serializable {
        public CircleV7Article.Author author;
        public String create_time_milli;
    }
}
