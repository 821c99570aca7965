package net.torritra.wisdomtree.core.circle_common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 圈子消息列表
 */
public class MsgListResult extends BaseResultV2 {
    public ArrayList<MsgListResultData> data;

    public static class MsgListResultData implements Serializable {
        public String id;
        public int type;
        public long createTime;
        public String fromUserName;
        public String fromUserAvatar;
        public String content;
        public String sourceContent;    // 原文
        public List<String> tags;
        public MsgType msgType;         // 操作按钮
        public MsgTo msgTo;             // 点击跳转

        public static class MsgType implements Serializable {
            public int type;
            public String buttonName;
            public String done;         // "1" 已处理
        }

        public static class MsgTo implements Serializable {
            public int jumpType;        // 1-H5 2-应用内
            public String h5Url;
            public String nativeType;   // 应用内页面名
            public String nativeParam;
        }
    }
}
