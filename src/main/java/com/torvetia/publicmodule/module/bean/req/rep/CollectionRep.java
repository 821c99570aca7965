package com.torvetia.publicmodule.module.bean.req.rep;

import java.util.ArrayList;

import net.torritra.utils.media.album.PictureBean;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * Result type listing collected posts, each with media location strings, an author, text, pictures
 * and like and comment counts.
 */
public class CollectionRep extends BaseResult {
    public ArrayList<CCollection> list;

    /**
     * Non-static inner class. Its circle_id is an int, while the package-level Data holds
     * circle_id as a string.
     */
    public class CCollection {
        public int id;
        public String source;
        public int circle_id;
        public String date;
        public String video_name;
        public String domain;
        public String bucket;
        public UserInfo from_user;
        public String content;
        public ArrayList<PictureBean> pics;
        public int praise_count;
        public int comment_count;
    }
}
