package net.torritra.wisdomtree.core.feedmedicine.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 回复成功后返回新的回复
 */
public class FeedMedicineAddReplyResult extends BaseResultV2 {

    public FeedMedicineReplyResult.ReplyInfo data;
}
