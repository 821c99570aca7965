/*
 * Holds a list of circle message items and also carries error text, an error code and url_9527 as
 * fields on the list object itself. Each item stores its ids, flags and times as strings, links a
 * sender UserInfo, and nests picture and video descriptors.
 */
package com.torvetia.publicmodule.module.bean.result;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.UserInfo;

public class CircleMessageRes extends ArrayList<CircleMessageRes.CircleMessageItem> {
    public String error;
    public String url_9527;
    public int error_code;

    public class CircleMessageItem {
        public String id;
        public String style;
        public String reply_id;
        public String from_uid;
        public String to_uid;
        public String is_read;
        public String sub_content;
        public String source_type;
        public String create_time;
        public String circle_id;
        public String subject_id;
        public String commentator;
        public String comment_content;
        public String title;
        public String avatar;
        public String at_type;
        public UserInfo from_user;
        /**
         * pic_url and video_url hold structured objects rather than plain URLs: thumb and original
         * picture links, or a domain, bucket and file name for a video.
         */
        public PublicSubject pic_url;
        public PublicVideo video_url;
        public int circled_joined;

        public class PublicSubject {
            public String thumb_pic;
            public String original_pic;
        }

        public class PublicVideo {
            public String domain;
            public String bucket;
            public String video_name;
        }
    }
}
