package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 单篇圈子文章（详情、发布结果）
 */
public class CircleV7ArticleResult extends BaseResultV2 {
    public CircleV7Article data;
}
