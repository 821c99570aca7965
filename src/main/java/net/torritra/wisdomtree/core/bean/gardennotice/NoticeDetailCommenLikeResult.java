package net.torritra.wisdomtree.core.bean.gardennotice;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 通知的评论/点赞列表
 */
public class NoticeDetailCommenLikeResult extends BaseResultV2 {
    public NoticeDetailCommentLike data;

    public static class NoticeDetailCommentLike implements Serializable {
        public ArrayList<DetailCommentLike> items;
    }

    public static class DetailCommentLike implements Serializable {
        public int commentId;       // 0 表示尚未生成
        public int noticeId;
        public int userId;
        public String userName;
        public String avatar;
        public int type;            // 1-家长 2/3-老师
        public int sex;             // 1-男 2-女
        public String context;      // 评论内容
        public String repName;      // 被回复人
        public String dateTime;
    }
}
