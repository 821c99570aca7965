package net.torritra.wisdomtree.core.bean.gardennotice;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 删除通知评论的结果，data.status 为 0 表示成功
 */
public class NewSingleCommentLikeResult extends BaseResultV2 {
    public StatusData data;

    public static class StatusData {
        public int status;
    }
}
