/*
 * Response for the activity list: data wraps an item count and a list of Activity entries, each a
 * set of display fields and a web-page URL.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.util.List;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 发现---美育课堂---活动分类
 *
 */

public class ActivityListResult extends BaseResult {
    public Data data;

    public static class Data {
        /**
         * Kept apart from list, so nothing here ties it to list.size().
         */
        public int count;
        public List<Activity> list;
    }

    public static class Activity {
        public String activityId;
        public String activityTitle;
        public String activityDesc;
        public String activityPhoto;
        public String startDate;
        public String endDate;
        public String h5Url;
        /**
         * Both prices are strings, so any arithmetic needs the caller to parse them first.
         */
        public String realScorePrice;
        public String retailPrice;
    }
}
