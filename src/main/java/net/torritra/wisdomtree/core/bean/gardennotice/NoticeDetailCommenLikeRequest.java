package net.torritra.wisdomtree.core.bean.gardennotice;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 通知的评论/点赞列表，及删除评论
 */
public class NoticeDetailCommenLikeRequest extends BaseRequest {
    public int noticeId;
    public int userId;
    public int curPage;
    public int commentId;
}
