package net.torritra.wisdomtree.core.circle_common.bean;

import java.io.Serializable;

/**
 * 话题活动；code 为 200 表示成功
 */
public class TopicActivityResult implements Serializable {
    public int code;
    public String msg;
    public TopicData data;

    public static class TopicData implements Serializable {
        public int id;              // 话题id
        public String circleId;
        public String keyword;      // 话题名
        public int can_join;        // 1-可参加 2-需先加入
    }
}
