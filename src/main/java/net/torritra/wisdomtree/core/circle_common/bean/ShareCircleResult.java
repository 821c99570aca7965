package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 圈子分享信息
 */
public class ShareCircleResult extends BaseResultV2 {
    public ShareData data;

    public static class ShareData {
        public String title;
        public String note;
        public String icon;
        public String url;
    }
}
