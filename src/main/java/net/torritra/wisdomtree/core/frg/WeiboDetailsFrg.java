package net.torritra.wisdomtree.core.frg;

import net.torritra.wisdomtree.core.generalparent.circle.GeBaseCircleDetailFrg;

/**
 * 动态详情。参数为动态本身（"weibo"），或推送带来的 "weibo_id"（此时按 id 读取）
 */
public class WeiboDetailsFrg extends GeBaseCircleDetailFrg {
}
