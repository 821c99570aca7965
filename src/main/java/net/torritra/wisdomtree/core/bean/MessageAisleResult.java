package net.torritra.wisdomtree.core.bean;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 消息通道的消息列表
 */
public class MessageAisleResult extends BaseResultV2 {

    public ArrayList<MessageAisleInfo> data;

    public static class MessageAisleInfo implements Serializable {
        public long informationId;
        public String title;
        public String pushContent;
        public String sendtime;
        public String imageUrl;     // 弹窗图片
        public String linkUrl;      // 点击跳转
    }
}
