/*
 * Result type for one circle post's detail: a list of posts, each with media location fields, an
 * author, flags, pictures and two comment lists. The nested UserInfo hides the shared net.torritra
 * UserInfo everywhere in this class, so the user fields of both Condition and CommentInfo use the
 * local shape. Each nested type is a non-static inner class, so outside code such as
 * CircleCommentAddRep can name CommentInfo as a field type, but creating one needs an enclosing
 * CircleSubjectDetailRep.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.utils.media.album.PictureBean;
import net.torritra.wisdomtree.net.bean.BaseResult;

public class CircleSubjectDetailRep extends BaseResult{
    /**
     * Stays null until assigned, so readers must check it before iterating.
     */
    public ArrayList<Condition> statuses;
    public class Condition {
        /**
         * Here id is text, while circle_id and subject_id are ints.
         */
        public String id;
        public int circle_id;
        public int subject_id;
        public String bucket;
        public String domain;
        public String file_domain;
        public String video_name;
        public String date;
        public String source;
        public String content;
        /**
         * Refers to the nested UserInfo below, not the shared net.torritra UserInfo.
         */
        public UserInfo from_user;
        public int type;
        public int issecret;
        public String range;
        public int praise_count;
        public int comment_count;
        public int is_praise;
        public int is_shield;
        public int is_Top;
        public int is_collect;
        public int is_essence;
        public int is_circle_lord;
        public String keyword;
        public ArrayList<PictureBean> pics;
        /**
         * Regular and highlighted comments sit in separate lists of the same type, and nothing
         * here stops one comment from appearing in both.
         */
        public ArrayList<CommentInfo> comment_list;
        public ArrayList<CommentInfo> hot_comment_list;
    }


    /**
     * Extends BaseResult, so a single comment also carries whatever BaseResult declares.
     * comment_id and user_id are strings, while subject_id, circle_id and reply_id are ints.
     */
    public class CommentInfo  extends BaseResult{
        public String comment_id;
        public int is_praise;
        public int praise_count;
        public int reply_count;
        public String user_name;
        public UserInfo from_user;
        public String user_id;
        public UserInfo to_user;
        public String to_user_name;
        public String datetime;
        public String comment_content;
        public int subject_id;
        public int circle_id;
        public int reply_id;
    }

    /**
     * Local user shape with identity, region, school, class and child fields. Its sex is an int
     * and is_vip, is_active and is_invite are booleans, and it is a separate type from the shared
     * UserInfo, so neither can be assigned to the other.
     */
    public class UserInfo implements Serializable{
        public int user_id;
        public String name;
        public String birthday;
        public String mobile;
        public String call;
        public String avatar;
        public int type;
        public String provinceid;
        public String cityid;
        public String areaid;
        public int status;
        public String signature;
        public String latitude;
        public String longitude;
        public String last_login_time;
        public String active_time;
        public String register_time;
        public String username;
        public int sex;
        public boolean is_vip;
        public int invit_number;
        public String invite_code;
        public String school_id;
        public int school_app_type;
        public String school_name;
        public int is_member;
        public String class_id;
        public String nickname;
        public String child_birthday;
        public boolean is_active;
        public int is_graduation;
        public String stages;
        public String class_name;
        public String class_pic;
        public boolean is_invite;
        public int attendance_type;
        public int child_id;
        public String kid;
        public String parent_birthday;

    }
}
