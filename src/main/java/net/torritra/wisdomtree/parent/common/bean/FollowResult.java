package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 圈子关注动态列表
 */
public class FollowResult extends BaseResultV2 {

}
