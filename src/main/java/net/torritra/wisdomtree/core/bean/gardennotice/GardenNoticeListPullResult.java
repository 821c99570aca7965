/*
 * Parsed response for a pulled list of notices, with data.items holding one NoticeMsgDetail per
 * notice. Each entry nests its author, target classes, text with picture URL arrays and pictures,
 * along with read, comment and like counters. Flags such as canDel, isMine, isRead and praised are
 * ints, not booleans.
 */
package net.torritra.wisdomtree.core.bean.gardennotice;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.media.album.PictureBean;
import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 园所通知消息
 */
public class GardenNoticeListPullResult extends BaseResultV2 {

    public NoticeListPull data;

    /**
     * NoticeListPull and NoticeMsgDetail are inner classes that need an outer instance, while the
     * content, author and range types are static nested classes that do not.
     */
    public class NoticeListPull{
         public List<NoticeMsgDetail> items;
    }

    public class NoticeMsgDetail{
        public NoticeAuthor author;
        public List<NoticePublishRang> classList;//发布班级列表
        public int comments_num;//评论数
        public GardenNoticeContent content;
        public int canDel;//是否能删除此广播
        public String create_time;
        public int isMine;//该条广播是否是自己发送的
        public int isRead;//是否已阅读
        public int noReadSum;//未读数
        public int noticeId;//广播id
        public ArrayList<PictureBean> pics;
        public int readSum;//总数
        public int praised;//是否已经点赞
        public int praises_num;//点赞数
        public String strRange;//对象范围
    }

    public static class GardenNoticeContent{
        public String text;
        /**
         * The big and small URL arrays are separate, and nothing here checks that they have the
         * same length.
         */
        public String [] bigPics;//"context":{"bigPics":[""],"smallPics":[""],"text":""}
        public String [] smallPics;
    }

    public static class NoticeAuthor{
         public String nick;//作者昵称
         public int type;//作者类型 1家长 0老师
         public String avatar;//头像
         public int is_vip;
         public int sex;
         public int id;//作者id
    }

    public static class NoticePublishRang{
         public int classId;//班级Id
         public String className;//班级名称
    }
}
