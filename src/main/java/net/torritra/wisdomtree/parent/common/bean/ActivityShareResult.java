/*
 * Holds the share response, whose data carries a title and a URL; it extends no base class, so it
 * has only the field shown.
 */
package net.torritra.wisdomtree.parent.common.bean;

/**
 * 发现---美育课堂---活动详情---活动分享
 *
 */

public class ActivityShareResult {
    public Data data;

    public static class Data {
        public String activityTitle;
        public String activityUrl;
    }
}
