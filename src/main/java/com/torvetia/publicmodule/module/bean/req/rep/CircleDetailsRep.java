/*
 * Result type for a circle's detail view: a header block describing the circle, two lists of posts
 * that share one Condition shape, a UserInfo and paging counters. The three nested types are
 * non-static inner classes, so each instance is bound to an enclosing CircleDetailsRep, and
 * outside code can only create one through such an instance. Several header values arrive as
 * strings while the matching post values are ints, so comparing them across types needs
 * conversion.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import java.util.ArrayList;

import net.torritra.utils.media.album.PictureBean;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.UserInfo;

public class CircleDetailsRep extends BaseResult{
    public HeadDataInfo arCircle;
    /**
     * Both lists hold Condition entries and stay null until assigned, so readers must check each
     * one before iterating.
     */
    public ArrayList<Condition> list;
    public ArrayList<Condition> statuses;
    public UserInfo info;
    public int currentPage;
    public int everyPage;
    public int pageRow;
    public int totalPage;
    public int nextPage;
    public int status;
    public int total_number;
    /**
     * Circle header. Here user_count, user_id, create_uid and category_id are text, while
     * subject_count, praise_count and the other counters are ints, so numeric use of the text
     * fields needs parsing.
     */
    public class HeadDataInfo{
        public int circle_id;
        public String category_id;
        public String circle_name;
        public String circle_logo;
        public String provinceid;
        public String cityid;
        public String areaid;
        public String latitude;
        public String longitude;
        public String create_time;
        public int circle_type;
        public String create_uid;
        public String is_delete;
        public String user_count;
        public String username;
        public String user_id;
        public int subject_count;
        public int message_count;
        public String signature;
        public int reply_count;
        public String vip_number;
        public int praise_count;
        public int sign_count;
        public int is_circle_lord;
        public String url;
        public String avatar;
        public int is_sign;
        

    }


    /**
     * One post, carrying media location strings, an author, pictures, likers and inline comments.
     * State flags such as is_praise, is_collect and is_Top are ints rather than booleans.
     */
    public class Condition {
        public int id;
        public int user_id;
        public int subject_id;
        public String avatar;
        public String video_name;
        public String bucket;
        public String domain;
        public String date;
        public String name;
        public int friend_more;
        public String source;
        public String content;
        /**
         * The explicit zero matches Java's int default and only makes the starting state visible.
         */
        public int issecret = 0;
        public int type;
        public String link;
        public UserInfo from_user;
        public ArrayList<PictureBean> pics;
        public ArrayList<UserInfo> praise_user;
        public ArrayList<Comment> comment_list;
        public int praise_count;
        public int comment_count;
        public int is_praise;
        public int is_collect;
        public int is_essence = 0;

        public int replay_more;
        public String  circle_name;
        public String  title;
        /**
         * Starts as an empty string rather than null, so a Condition whose keyword was never set
         * can still be used as text without a null check.
         */
        public String  keyword ="";
        public String  picture;
        public String range;
        public String instructions;
        public int  category_id;
        public String category_name;
        public String create_time;
        public String formatDate;
        public int  status;
        public int  is_Top;
        public int  circle_id;
        public int  collect_count;
        public int  is_circle_lord;
        public int is_delete;
        public int is_shield =0;
        /**
         * Unlike keyword, this list starts null when unset.
         */
        public ArrayList<String> sensitive_key;

    }

    /**
     * Inside this class the name Comment means this inner type, not the package-level Comment
     * class, which has a different field set.
     */
    public class Comment {
        public int user_id;
        public String user_name;
        public String to_user_name;
        public int type;
        public int comment_id;
        public String comment_content;
        public String datetime;
        public UserInfo from_user;
        public UserInfo to_user;

    }

}
