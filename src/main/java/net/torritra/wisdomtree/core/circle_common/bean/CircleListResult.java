package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 圈子列表 / 圈子搜索结果
 */
public class CircleListResult extends BaseResultV2 {
    public ArrayList<CircleInfoResult.CircleInfo> data;
}
