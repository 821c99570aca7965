/*
 * Parsed notice summary whose data carries a title, unread count, notice id, text and an int image
 * flag.
 */
package net.torritra.wisdomtree.core.bean.gardennotice;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 园所通知
 */
public class GardenNoticeResult extends BaseResultV2 {

    public GardenResult data;

    public class GardenResult{
        public String postName;/*标题*/
        public int msgCount;/*未读消息*/
        public int noticeId;/*id*/
        public String context;
        public int isImage;/*是否有图片*/
    }
}
