package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 点赞结果，返回新的点赞
 */
public class CircleV7ArticlePraiseResult extends BaseResultV2 {
    public PraiseData data;

    public static class PraiseData {
        public CircleV7PraisesResult.CircleV7Praise praise;
    }
}
