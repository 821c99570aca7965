package net.torritra.wisdomtree.core.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.torritra.utils.media.album.PictureBean;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.TargetNativeInfo;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 班级圈/成长记录/通知/食谱的动态列表
 */
public class TimeLineResult extends BaseResult implements Serializable {

    public ArrayList<Condition> statuses;

    /**
     * 一条动态；is_essence 为 2、3 时是广告（网页或原生）
     */
    public static class Condition implements Serializable {
        public int id;
        public String timeline_school_id;
        public String mongo_timeline_id;
        public int type;                // 8-食谱
        public String date;
        public String content;
        public String source;
        public String keyword;
        public String link_info;        // 分享链接信息（JSON）
        public int issecret;
        public String bucket;
        public String domain;
        public String video_name;
        public UserInfo from_user;
        public ArrayList<PictureBean> pics;
        public int praise_count;
        public ArrayList<UserInfo> praise_user;
        public int comment_count;
        public ArrayList<Comment> comment_list;
        public int is_essence;          // 0-普通 1-精华 2/3-广告
        public String recipe_time;      // 食谱日期
        public String range;            // 发布范围描述

        // 广告
        public String title;
        public String link;
        public String picture;
        public int jumpType;
        public int is_exposure;
        public String http_method;
        public String exposure_url;
        public String exposure_callback_url;
        public String click_callback_url;
        public HashMap<Integer, String[]> exposure = null;
        public HashMap<Integer, String[]> click_callback = null;
        public List<Admodel> ads;       // 原生广告
    }

    /**
     * 动态的评论；comment_id 为 0 表示尚未生成
     */
    public class Comment implements Serializable {
        public int comment_id;
        public String mongo_comment_id;
        public String timeline_school_id;
        public int type;
        public int user_id;
        public String user_name;
        public String to_user_name;
        public String comment_content;
        public String datetime;
        public UserInfo from_user;
        public UserInfo to_user;
    }

    /**
     * 原生广告
     */
    public static class Admodel implements Serializable {
        public boolean videoFlag;       // 是否播放视频
        public String id;               // 广告ID
        public String keyWord;
        public String link;             // 广告链接
        public TargetNativeInfo linkNative; // 应用内
        public String picture;
        public String ownercode;        // 代码位
        public String point;            // 点位
        public int countType;           // 1:播放一次算曝光 2:播放5秒算曝光
        public int is_exposure;         // 1:直接曝光 2:点击时曝光 0:不曝光
        public String videoPath;
        public String picRatio;         // 首图片比例 (w:h)
        public HashMap<Integer, String[]> exposure = null;
        public HashMap<Integer, String[]> click_callback = null;
        public HashMap<Integer, String[]> playCallback = null;
    }

    /**
     * 动态中分享的文章/圈子链接
     */
    public static class ShareLinkInfo extends CircleV7Article.ShareLinkInfo {
    }

    /**
     * 动态中分享的普通链接
     */
    public static class ShareLinkInfoShare implements Serializable {
        public String share_title;
        public String share_url;
        public String share_image_url;
    }
}
