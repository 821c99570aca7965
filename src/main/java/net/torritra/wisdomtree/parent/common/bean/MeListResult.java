package net.torritra.wisdomtree.parent.common.bean;

import java.util.List;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * “我的”页面入口列表，按组分组
 */
public class MeListResult extends BaseResult {

    public List<List<DataBean>> data;

    public static class DataBean {
        public int type;            // 入口类型，99 为本地追加的“设置”
        public String linkName;
        public String linkPhoto;    // 图片地址，"local://资源id" 为本地图片
        public String linkUrl;
        public String point;        // 点击打点事件名
        public LinkRuleBean linkRule;

        public static class LinkRuleBean {
            public int redPoint;    // 0-不显示红点
            public String image;    // 描述图片
            public WordsBean text;  // 描述文字
            public WordsBean bubble; // 气泡数字
        }

        public static class WordsBean {
            public String words;
            public String color;    // #RRGGBB
        }
    }
}
