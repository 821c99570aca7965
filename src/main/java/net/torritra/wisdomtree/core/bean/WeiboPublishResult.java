package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 发布成长记录结果
 */
public class WeiboPublishResult extends BaseResult {
}
