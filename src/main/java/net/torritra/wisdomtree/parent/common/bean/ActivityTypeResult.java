/*
 * Response listing activity types: data wraps a count and Type entries, each with a display name,
 * an integer code, an id and a web-page URL.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.util.List;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 发现---美育课堂---活动类型
 *
 */

public class ActivityTypeResult extends BaseResult {
    public Data data;

    public static class Data {
        public int count;
        public List<Type> list;
    }

    public static class Type {
        public String createTime;
        public String activityTypeName;
        /**
         * An integer, while ActivityListRequest.activityType is also an int.
         */
        public int activityTypeCode;
        public int id;
        public String h5Url;
    }
}
