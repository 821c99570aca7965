/*
 * Holds one page of a friend feed, with paging counters (current, per-page, next, total, row)
 * beside a list of Condition posts. Each post carries its author, pictures, an optional video
 * location (bucket, domain, file name), praising users, counts, its circle and a list of Comment
 * entries. Each comment names its sender and an optional recipient.
 */
package com.torvetia.publicmodule.module.bean.result;

import com.torvetia.publicmodule.module.bean.FriendDynamicUserInfo;

import java.util.ArrayList;

import net.torritra.utils.media.album.PictureBean;
import net.torritra.wisdomtree.net.bean.BaseResult;

public class FriendDynamicRes extends BaseResult {

    public int status;
    public int currentPage;
    public int everyPage;
    public int nextPage;
    public int totalPage;
    public int pageRow;
    public ArrayList<Condition> list;

    /**
     * A single feed post: create_time is an integer while formatDate holds a string form, and
     * collect_count is a string although the other counts are integers.
     */
    public class Condition {
        public int id;
        public int subject_id;
        public String title;
        public String content;
        public int create_time;
        public FriendDynamicUserInfo from_user;
        public int is_delete;
        public ArrayList<PictureBean> pics;
        public int reply_count;
        public String bucket;
        public String domain;
        public String video_name;
        public int status;
        public String collect_count;
        public int praise_count;
        public ArrayList<FriendDynamicUserInfo> praise_user;
        public int circle_id;
        public String circle_name;
        public ArrayList<Comment> comment_list;
        public int comment_count;
        public int replay_more;
        public int friend_more;
        public int user_id;
        public String formatDate;
    }

    public class Comment {
        public int comment_id;
        public String comment_content;
        public FriendDynamicUserInfo from_user;
        public FriendDynamicUserInfo to_user;
        public String to_user_name;
        public int type;
        public String datetime;
        public String user_name;
        public int user_id;
    }
}
